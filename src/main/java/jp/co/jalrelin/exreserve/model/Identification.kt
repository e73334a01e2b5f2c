package jp.co.jalrelin.exreserve.model

import java.io.Serializable
import jp.co.jalrelin.exreserve.model.enums.CredentialType

/**
 * 本人確認情報（ID・パスワード案内、会員登録の本人確認で入力する値）
 */
data class Identification(
    val credentialType: CredentialType,
    val cardNumber: String? = null,
    val cardExpiration: String? = null,
    val birthYear: String? = null,
    val birthMonth: String? = null,
    val birthDay: String? = null,
    val mailAddress: String? = null,
    val memberId: String? = null,
    val telephoneNumber: String? = null,
    val medicalCardNumber: String? = null
) : Serializable
