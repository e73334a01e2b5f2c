/*
 * Extends NormalScreen with no members of its own; unlike AuthSmsAuthenticationScreen, it does not
 * go through AuthInputOnetimeScreen.
 */
package jp.co.jalrelin.exreserve.screen

import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository

/**
 * SMS で送った認証番号の入力を求める画面。どの業務の画面かは元のページで決まり、
 * 呼び出し側は型だけで SMS 認証かどうかを判断する。
 */
class SmsAuthenticationScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    class Parser : ScreenParser() {
        /**
         * The return type narrows Screen to SmsAuthenticationScreen, which a Kotlin override may
         * do, so callers that use this parser directly need no cast.
         */
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): SmsAuthenticationScreen {
            return SmsAuthenticationScreen(page, localizeMessageRepository)
        }
    }
}
