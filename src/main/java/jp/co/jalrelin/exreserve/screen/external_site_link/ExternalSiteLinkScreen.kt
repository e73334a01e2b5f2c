package jp.co.jalrelin.exreserve.screen.external_site_link

import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.ApiResponseBase
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/**
 * 外部サイトリンク: the page the server answers with when the member leaves for an outside site
 * (the menu's partner site and announcement, a completed reservation's mobility service).
 */
class ExternalSiteLinkScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    class Parser : ScreenParser() {
        override fun parse(
            page: ParsedPage,
            localizeMessageRepository: LocalizeMessageRepository
        ): Screen {
            return ExternalSiteLinkScreen(page, localizeMessageRepository)
        }
    }

    /** The outside page; empty when the response names none. */
    val linkUrl: String = (page.apiResponse as? ApiResponseBase)?.linkUrl.orEmpty()
}
