package jp.co.jalrelin.exreserve.model

import java.io.Serializable

/**
 * パスワード入力画面で入力されたパスワードと確認用パスワード
 */
data class InputtedPassword(
    val password: String,
    val passwordConfirmation: String
) : Serializable
