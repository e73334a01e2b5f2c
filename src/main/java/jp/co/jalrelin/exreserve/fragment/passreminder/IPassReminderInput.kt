/*
 * Receives the identity details entered for a password reset, with one callback per credential
 * type; as apiNumber, the shown forms pass the member ID.
 */
package jp.co.jalrelin.exreserve.fragment.passreminder

import jp.co.jalrelin.exreserve.model.Identification

/**
 * パスワード再設定の本人確認入力の送り先. The input forms report by credential type.
 */
interface IPassReminderInput {
    fun onSendOnetimePasswordExpress(identification: Identification, apiNumber: String)
    fun onSendOnetimePasswordJWest(identification: Identification, apiNumber: String)
    fun onSendOnetimePasswordSmartEx(identification: Identification, apiNumber: String)
}
