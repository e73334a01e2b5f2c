/*
 * Supplies the reservation server client, the config server client and the screen navigator to the
 * app's Dagger component, each as a Singleton. The two clients come from no-argument constructors.
 * The navigator receives the reservation client, the localized message repository and a
 * screen-creating function. That function is a reference bound to a ScreenRegistry, which
 * registerParsers fills once with every page id mapped to the parser that builds its screen. The
 * order matters only within provideNavigatorManager: the registry is created, then filled, then
 * handed over as a reference. Adding a screen means adding a register call to that table.
 */
package jp.co.jalrelin.exreserve.di

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import jp.co.jalrelin.exreserve.api.config.AppConfigClient
import jp.co.jalrelin.exreserve.api.exreserve.ExReserveApiClient
import jp.co.jalrelin.exreserve.manager.NavigatorManager
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.AuthInputOnetimeScreen
import jp.co.jalrelin.exreserve.screen.LoginScreen
import jp.co.jalrelin.exreserve.screen.ScreenRegistry
import jp.co.jalrelin.exreserve.screen.SmsAuthenticationScreen
import jp.co.jalrelin.exreserve.screen.busycounter.BusyCounterScreen
import jp.co.jalrelin.exreserve.screen.confirmation_number.ConfirmationNumberNonDeliveryReliefForAllMailsUndeliveredScreen
import jp.co.jalrelin.exreserve.screen.confirmation_number.ConfirmationNumberNonDeliveryReliefScreen
import jp.co.jalrelin.exreserve.screen.confirmation_number.ConfirmationNumberNonDeliveryReliefSendingIvrScreen
import jp.co.jalrelin.exreserve.screen.confirmation_number.ConfirmationNumberNonDeliveryReliefSendingMailScreen
import jp.co.jalrelin.exreserve.screen.creditcard.CreditCardInputScreen
import jp.co.jalrelin.exreserve.screen.external_id_link.ExternalIdLinkingScreen
import jp.co.jalrelin.exreserve.screen.external_id_link.LinkConfirmationScreen
import jp.co.jalrelin.exreserve.screen.external_id_link.UnlinkConfirmationScreen
import jp.co.jalrelin.exreserve.screen.external_service_link.ExternalServiceLinkInputOnetimeScreen
import jp.co.jalrelin.exreserve.screen.history.PurchaseHistoryScreen
import jp.co.jalrelin.exreserve.screen.external_site_link.ExternalSiteLinkScreen
import jp.co.jalrelin.exreserve.screen.reservationlist.ReserveListScreen
import jp.co.jalrelin.exreserve.screen.reserve.RefundCompleteScreen
import jp.co.jalrelin.exreserve.screen.reserve.RefundConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.RefundFeeConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.RefundPartCompleteScreen
import jp.co.jalrelin.exreserve.screen.reserve.RefundPartConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.RefundPartFeeConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveDetailScreen
import jp.co.jalrelin.exreserve.screen.reserve.RoundTripConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.SeatNoVacantScreen
import jp.co.jalrelin.exreserve.screen.reserve.SeatSelectScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainTimeSearchScreen
import jp.co.jalrelin.exreserve.screen.ic_card_list.RideIcCardInfoScreen
import jp.co.jalrelin.exreserve.screen.menu.MenuScreen
import jp.co.jalrelin.exreserve.screen.passreminder.PasswordReminderInputOnetimeScreen
import jp.co.jalrelin.exreserve.screen.passreminder.PasswordReminderUpdateScreen
import jp.co.jalrelin.exreserve.screen.preorder.PreOrderAdvanceInformationScreen
import jp.co.jalrelin.exreserve.screen.push_notification.PushNotificationHistoryListScreen
import jp.co.jalrelin.exreserve.screen.registration.RegisterUserActivatedScreen
import jp.co.jalrelin.exreserve.screen.registration.RegisterUserCompleteScreen
import jp.co.jalrelin.exreserve.screen.registration.RegisterUserICCardInputScreen
import jp.co.jalrelin.exreserve.screen.registration.RegisterUserInformationScreen
import jp.co.jalrelin.exreserve.screen.registration.TermsAgreementScreen
import jp.co.jalrelin.exreserve.screen.reserve.NonReservedSeatConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.ProductSelectScreen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveCompleteScreen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveConflictScreen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveTempHoldingScreen
import jp.co.jalrelin.exreserve.screen.reserve.RideQrInfoScreen
import jp.co.jalrelin.exreserve.screen.reserve.SpecialDiscountInfoScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainListScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainListSecondScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainNumberSearchScreen
import jp.co.jalrelin.exreserve.screen.rideic.RideICGuidanceScreen
import jp.co.jalrelin.exreserve.screen.rideic.RideICInputOneTimeScreen
import jp.co.jalrelin.exreserve.screen.rideic.RideICSpecifiedScreen
import jp.co.jalrelin.exreserve.screen.ticketing_qr.TicketingQrInfoScreen
import jp.co.jalrelin.exreserve.screen.ticketing_qr.TicketingQrOnetimeScreen
import jp.co.jalrelin.exreserve.screen.travelrecommend.TravelRecommendationInputScreen
import jp.co.jalrelin.exreserve.screen.unreach.UnReachMailCompleteScreen
import jp.co.jalrelin.exreserve.screen.unreach.UnReachMailRegisterScreen
import jp.co.jalrelin.exreserve.screen.unreach.UnReachMailScreen
import jp.co.jalrelin.exreserve.screen.userinfo.EditUserCompleteScreen
import jp.co.jalrelin.exreserve.screen.userinfo.EditUserConfirmScreen
import jp.co.jalrelin.exreserve.screen.userinfo.EditUserInformationScreen
import jp.co.jalrelin.exreserve.screen.userinfo.EditUserInputOnetimeScreen
import jp.co.jalrelin.exreserve.screen.userinfo.UnsubscribeConfirmScreen

/**
 * 予約サーバーと設定サーバーのクライアント、画面遷移の管理
 */
@Module
class ApiClientModule {

    /**
     * Singleton-scoped, so the component keeps one client. The navigator below receives that same
     * instance, as does any other class injected with it.
     */
    @Provides
    @Singleton
    fun provideExReserveApiClient(): ExReserveApiClient = ExReserveApiClient()

    /**
     * Nothing in this module consumes this client; it is only offered to injection targets of the
     * component.
     */
    @Provides
    @Singleton
    fun provideAppConfigClient(): AppConfigClient = AppConfigClient()

    /**
     * The message repository is not provided in this module; the component resolves it from one of
     * its other modules.
     */
    @Provides
    @Singleton
    fun provideNavigatorManager(
        exReserveApiClient: ExReserveApiClient,
        localizeMessageRepository: LocalizeMessageRepository
    ): NavigatorManager {
        // Local to this call. Only the bound createScreen reference leaves it, so the navigator
        // gets no handle through which more parsers could be registered.
        val registry = ScreenRegistry()
        // Fills the table before the manager is constructed, so the table is complete before any
        // code can reach the navigator.
        registerParsers(registry)
        // registry::createScreen is a bound reference, so the navigator turns a page id into a
        // screen by calling into this registry instance.
        return NavigatorManager(exReserveApiClient, localizeMessageRepository, registry::createScreen)
    }

    /**
     * The one table of page id -> parser: a screen is registered under every page id the server
     * shows it as (new reservation RSWP200 / change RSWP240 and so on).
     */
    private fun registerParsers(registry: ScreenRegistry) {
        // Login, mail and member pages
        registry.register("RSWP100A201", "RSWP100A203", "RSWP100A211", LoginScreen.Parser())
        // Each register call takes one or more page ids followed by a single parser instance,
        // which then serves all of those ids.
        registry.register("RSWP100A801", BusyCounterScreen.Parser())
        registry.register("RSWP100A420", TravelRecommendationInputScreen.Parser())
        // Flows with a one-time entry page use an A820 and A825 pair with one parser. This is
        // RSWP100 here; RSWP110, RSWP350, RSWP380, RSWP230 and RSWP270 follow the same pattern
        // further down.
        registry.register("RSWP100A820", "RSWP100A825", AuthInputOnetimeScreen.Parser())
        // The other mail pages of this family, RSWP100A601 and RSWP100A605, are registered under
        // the account flows near the end, so search the whole table when changing one.
        registry.register("RSWP100A604", UnReachMailRegisterScreen.Parser())
        registry.register("RSWP110A820", "RSWP110A825", PasswordReminderInputOnetimeScreen.Parser())
        registry.register("RSWP350A102", "RSWP350A112", EditUserConfirmScreen.Parser())
        registry.register("RSWP350A820", "RSWP350A825", EditUserInputOnetimeScreen.Parser())
        registry.register("RSWP350A201", "RSWP350A211", UnsubscribeConfirmScreen.Parser())
        registry.register("RSWP380A820", "RSWP380A825", ExternalServiceLinkInputOnetimeScreen.Parser())
        // Home: the menu (also the page of its ads), push history and purchase history
        registry.register("RSWP120A101", MenuScreen.Parser())
        registry.register("RSWP120A105", PushNotificationHistoryListScreen.Parser())
        registry.register("RSWP360A101", "RSWP360A102", PurchaseHistoryScreen.Parser())
        registry.register("RSWP120A102", ReserveListScreen.Parser())
        registry.register("RSWP120A106", ExternalSiteLinkScreen.Parser())
        // Confirmation numbers that did not arrive
        registry.register(
            "RSWP100A827", "RSWP110A827", "RSWP230A827", "RSWP270A827", "RSWP350A827", "RSWP380A827",
            ConfirmationNumberNonDeliveryReliefScreen.Parser()
        )
        // Only RSWP100 has an A821 page, and it has its own parser, separate from the A827 one.
        registry.register("RSWP100A821", ConfirmationNumberNonDeliveryReliefForAllMailsUndeliveredScreen.Parser())
        // These multi-prefix calls share one parser across flows, so a change to its parsing
        // affects every listed flow at once.
        registry.register(
            "RSWP100A828", "RSWP230A828", "RSWP270A828", "RSWP350A828", "RSWP380A828",
            ConfirmationNumberNonDeliveryReliefSendingMailScreen.Parser()
        )
        registry.register(
            "RSWP100A829", "RSWP110A829", "RSWP230A829", "RSWP270A829", "RSWP350A829", "RSWP380A829",
            ConfirmationNumberNonDeliveryReliefSendingIvrScreen.Parser()
        )
        // New reservation (RSWP200) and change (RSWP240)
        registry.register("RSWP200A101", "RSWP240A201", TrainTimeSearchScreen.Parser())
        // Each call in this group pairs an RSWP200 id with an RSWP240 id, so both flows share one
        // parser per step. The suffixes do not always match: RSWP200A201 pairs with RSWP240A301,
        // and RSWP200A101 above pairs with RSWP240A201.
        registry.register("RSWP200A201", "RSWP240A301", TrainNumberSearchScreen.Parser())
        registry.register("RSWP200A103", "RSWP240A203", TrainListScreen.Parser())
        registry.register("RSWP200A107", "RSWP240A207", TrainListSecondScreen.Parser())
        registry.register("RSWP200A104", "RSWP240A204", ProductSelectScreen.Parser())
        registry.register("RSWP200A808", "RSWP240A808", NonReservedSeatConfirmScreen.Parser())
        registry.register("RSWP200A813", "RSWP240A813", ReserveConflictScreen.Parser())
        registry.register("RSWP200A100", "RSWP240A100", ReserveTempHoldingScreen.Parser())
        registry.register("RSWP200A814", "RSWP240A814", PreOrderAdvanceInformationScreen.Parser())
        // Four ids, two from RSWP200 and two from RSWP240, reach the same completion parser.
        registry.register("RSWP200A109", "RSWP200A112", "RSWP240A210", "RSWP240A213", ReserveCompleteScreen.Parser())
        // Only RSWP240 ids are listed, so no RSWP200 page maps to this parser.
        registry.register("RSWP240A815", "RSWP240A816", SpecialDiscountInfoScreen.Parser())
        registry.register("RSWP200A105", "RSWP240A205", ReserveConfirmScreen.Parser())
        registry.register("RSWP200A106", "RSWP240A206", SeatSelectScreen.Parser())
        registry.register("RSWP200A809", "RSWP240A809", SeatNoVacantScreen.Parser())
        // The reservation, its refund (RSWP250: fee, confirmation, completion; A11x for a part)
        registry.register("RSWP230A101", ReserveDetailScreen.Parser())
        registry.register("RSWP250A101", RefundFeeConfirmScreen.Parser())
        registry.register("RSWP250A102", RefundConfirmScreen.Parser())
        registry.register("RSWP250A103", RefundCompleteScreen.Parser())
        registry.register("RSWP250A104", RoundTripConfirmScreen.Parser())
        registry.register("RSWP250A110", RefundPartFeeConfirmScreen.Parser())
        registry.register("RSWP250A111", RefundPartConfirmScreen.Parser())
        registry.register("RSWP250A112", RefundPartCompleteScreen.Parser())
        // Ride QR and ride IC
        registry.register("RSWP230A103", RideQrInfoScreen.Parser())
        // One parser serves both ids. The RSWP230 pages A827 to A829 were registered in the
        // confirmation-number group above.
        registry.register("RSWP230A820", "RSWP230A825", TicketingQrOnetimeScreen.Parser())
        registry.register("RSWP230A104", TicketingQrInfoScreen.Parser())
        registry.register("RSWP270A101", RideICSpecifiedScreen.Parser())
        registry.register("RSWP270A103", RideICGuidanceScreen.Parser())
        registry.register("RSWP270A110", RideIcCardInfoScreen.Parser())
        registry.register("RSWP270A820", "RSWP270A825", RideICInputOneTimeScreen.Parser())
        // account flows: mail addresses, sign-up, activation, password reminder, profile, external IDs
        registry.register("RSWP100A601", UnReachMailScreen.Parser())
        registry.register("RSWP100A605", UnReachMailCompleteScreen.Parser())
        registry.register("RSWP110A101", "RSWP110A201", RegisterUserInformationScreen.Parser())
        registry.register("RSWP110A102", TermsAgreementScreen.Parser())
        // One parser is shared by an RSWP110 page and an RSWP350 page.
        registry.register("RSWP110A211", "RSWP350A107", CreditCardInputScreen.Parser())
        registry.register("RSWP110A212", RegisterUserICCardInputScreen.Parser())
        registry.register("RSWP110A203", RegisterUserCompleteScreen.Parser())
        registry.register("RSWP110A822", SmsAuthenticationScreen.Parser())
        registry.register("RSWP110A302", RegisterUserActivatedScreen.Parser())
        registry.register("RSWP110A310", PasswordReminderUpdateScreen.Parser())
        registry.register("RSWP350A104", EditUserInformationScreen.Parser())
        registry.register("RSWP350A103", EditUserCompleteScreen.Parser())
        // RSWP380A101 and RSWP380A103 share one parser, while RSWP380A102 and RSWP380A112 each
        // have their own.
        registry.register("RSWP380A101", "RSWP380A103", ExternalIdLinkingScreen.Parser())
        registry.register("RSWP380A102", LinkConfirmationScreen.Parser())
        // Each page id in this table appears in exactly one register call, so the order of the
        // calls does not decide which parser a page gets.
        registry.register("RSWP380A112", UnlinkConfirmationScreen.Parser())
    }
}
