/*
 * Gathers the server's input check messages from either the registration page or the profile edit
 * page; both public constructors hand that page's message list to the private one.
 */
package jp.co.jalrelin.exreserve.viewmodel.userinfo

import java.io.Serializable

import jp.co.jalrelin.exreserve.screen.registration.RegisterUserInformationScreen
import jp.co.jalrelin.exreserve.screen.userinfo.EditUserInformationScreen

/**
 * 会員情報の入力に対するサーバーの入力チェック結果（エラー一覧画面に表示する）
 */
class UserInfoInputErrorValidationViewModel private constructor(
    val errorMessages: List<String>
) : Serializable {

    constructor(screen: RegisterUserInformationScreen) : this(screen.errorMessages)

    constructor(screen: EditUserInformationScreen) : this(screen.errorMessages)
}
