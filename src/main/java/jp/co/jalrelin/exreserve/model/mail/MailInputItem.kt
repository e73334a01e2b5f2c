package jp.co.jalrelin.exreserve.model.mail

import java.io.Serializable

/**
 * メールアドレス入力欄1行分の入力値
 *
 * @property index 登録枠の番号（1..3）
 * @property address 入力されたアドレス（未入力は空文字）
 * @property mailType 選択されたメール種別（未選択は null）
 */
data class MailInputItem(
    val index: Int,
    val address: String,
    val mailType: MailType?
) : Serializable
