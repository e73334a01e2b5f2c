/*
 * Wraps a parsed page into the unlink confirmation screen; the Parser only calls the constructor,
 * which reads serviceName eagerly.
 */
package jp.co.jalrelin.exreserve.screen.external_id_link

import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.response.ExternalIdLinkApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/**
 * 外部サービス連携解除の確認画面
 */
class UnlinkConfirmationScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    /**
     * Name of the service to unlink, asked about in the confirmation dialog.
     */
    val serviceName: String = (page.apiResponse as? ExternalIdLinkApiResponse)?.serviceName
        ?: throw IllegalArgumentException("serviceName is null")

    /**
     * Parsing throws IllegalArgumentException when the response is not an
     * ExternalIdLinkApiResponse or names no service, because serviceName is read in the
     * constructor.
     */
    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): UnlinkConfirmationScreen {
            return UnlinkConfirmationScreen(page, localizeMessageRepository)
        }
    }
}
