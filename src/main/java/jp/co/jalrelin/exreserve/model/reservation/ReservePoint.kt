package jp.co.jalrelin.exreserve.model.reservation

import java.io.Serializable

/**
 * ポイント情報
 *
 * @property newPoint 利用ポイント数
 * @property oldPoint 変更前の利用ポイント数
 * @property wayPointFlg ポイント利用あり
 * @property isModifyMode 変更前のポイントを表示する
 */
class ReservePoint(
    val newPoint: Int,
    val oldPoint: Int,
    val wayPointFlg: Boolean,
    val isModifyMode: Boolean,
) : Serializable
