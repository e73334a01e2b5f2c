package jp.co.jalrelin.exreserve.viewmodel.external_id_link

import java.io.Serializable

import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.external_service_link.ExternalServiceLinkItem
import jp.co.jalrelin.exreserve.screen.external_id_link.ExternalIdLinkingScreen

/**
 * 外部サービス連携画面の表示内容
 */
class ExternalServiceLinkViewModel(screen: ExternalIdLinkingScreen) : Serializable {

    /** Every service the member can link, in the server's order. */
    val services: List<ExternalServiceLinkItem> = screen.services

    /** The services already linked, shown on the "services in use" page. */
    val usingServices: List<ExternalServiceLinkItem>
        get() = services.filter { it.isLinked }

    /** The server's guidance shown under the list. */
    val caption: Caption = screen.caption
}
