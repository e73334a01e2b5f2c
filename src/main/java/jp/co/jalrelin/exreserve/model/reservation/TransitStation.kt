package jp.co.jalrelin.exreserve.model.reservation

import java.io.Serializable

/**
 * 乗換駅の選択肢：駅名（よく使う駅、「指定なし」、候補の順）と「指定なし」の位置、選べるか。
 */
class TransitStation(
    val stationNames: List<String>,
    val unspecifiedIndex: Int?,
    val hasUnspecified: Boolean,
    val isSelectable: Boolean
) : Serializable
