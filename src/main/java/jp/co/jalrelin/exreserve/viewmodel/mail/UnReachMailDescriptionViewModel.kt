package jp.co.jalrelin.exreserve.viewmodel.mail

import java.io.Serializable

/**
 * メール不達案内画面の表示内容
 *
 * @property title 見出し
 * @property description 案内文
 * @property hasChangedEmail 変更済みのアドレスがある
 * @property hasEmailOfAllToDeliver すべてのアドレスへ配信を試みた
 * @property hasUnregisteredMail 未登録の枠がある
 * @property contactInfo 問い合わせ先
 */
data class UnReachMailDescriptionViewModel(
    val title: String,
    val description: String,
    val hasChangedEmail: Boolean,
    val hasEmailOfAllToDeliver: Boolean,
    val hasUnregisteredMail: Boolean,
    val contactInfo: String
) : Serializable
