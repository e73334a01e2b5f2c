package jp.co.jalrelin.exreserve.screen.external_id_link

import jp.co.jalrelin.exreserve.model.external_service_link.ExternalServiceLinkItem
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.response.ExternalIdLinkApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/**
 * 外部サービス連携画面: the services the member can link or unlink.
 */
class ExternalIdLinkingScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    /**
     * The services in response order (linked when the flag is "1"); empty when the page lists none.
     */
    val services: List<ExternalServiceLinkItem> =
        (page.apiResponse as? ExternalIdLinkApiResponse)?.externalServiceList.orEmpty().map {
            ExternalServiceLinkItem(it.serviceCode, it.serviceName, it.linkStatusFlg == "1")
        }

    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): ExternalIdLinkingScreen {
            return ExternalIdLinkingScreen(page, localizeMessageRepository)
        }
    }
}
