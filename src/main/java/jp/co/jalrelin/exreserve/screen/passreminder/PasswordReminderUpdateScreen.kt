/*
 * Wraps a parsed page into the password reset screen; it adds no fields and reads nothing from the
 * response, and the Parser only calls the constructor.
 */
package jp.co.jalrelin.exreserve.screen.passreminder

import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/**
 * パスワード再設定画面。本人確認が済み、新しいパスワードの入力を待っている。
 */
class PasswordReminderUpdateScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): PasswordReminderUpdateScreen {
            return PasswordReminderUpdateScreen(page, localizeMessageRepository)
        }
    }
}
