package jp.co.jalrelin.exreserve.api;

import android.net.Uri;

import com.google.gson.Gson;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.rxjava3.core.Observable;
import jp.co.jalrelin.exreserve.activity.ReserveActivity;
import jp.co.jalrelin.exreserve.api.exreserve.FormRequest;
import jp.co.jalrelin.exreserve.localize.LocalizeLanguage;
import jp.co.jalrelin.exreserve.manager.NavigatorManager;
import jp.co.jalrelin.exreserve.model.IcCard;
import jp.co.jalrelin.exreserve.model.Identification;
import jp.co.jalrelin.exreserve.model.action.Action;
import jp.co.jalrelin.exreserve.model.action.BackAction;
import jp.co.jalrelin.exreserve.model.action.LocalBackAction;
import jp.co.jalrelin.exreserve.model.action.MenuAction;
import jp.co.jalrelin.exreserve.model.action.PasswordRemindAction;
import jp.co.jalrelin.exreserve.model.config.Binary;
import jp.co.jalrelin.exreserve.model.enums.CredentialType;
import jp.co.jalrelin.exreserve.model.enums.SeatType;
import jp.co.jalrelin.exreserve.model.enums.SelectEquipmentType;
import jp.co.jalrelin.exreserve.model.history.PurchaseHistory;
import jp.co.jalrelin.exreserve.model.mail.MailAddressInfo;
import jp.co.jalrelin.exreserve.model.parameter.TrainNonReservedSeatSearchParameter;
import jp.co.jalrelin.exreserve.model.parameter.TrainNumberSearchParameter;
import jp.co.jalrelin.exreserve.model.parameter.TrainTimeSearchParameter;
import jp.co.jalrelin.exreserve.model.reservation.ReserveTicketType;
import jp.co.jalrelin.exreserve.model.reservation.SpecialDiscountChangeType;
import jp.co.jalrelin.exreserve.model.retrofit.ApiRequestBase;
import jp.co.jalrelin.exreserve.model.retrofit.code.ConfirmNumberNoticeType;
import jp.co.jalrelin.exreserve.model.retrofit.code.EquipmentCode;
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode;
import jp.co.jalrelin.exreserve.model.retrofit.request.AuthApiRequest;
import jp.co.jalrelin.exreserve.model.retrofit.request.NewReserveApiRequest;
import jp.co.jalrelin.exreserve.model.retrofit.response.ExternalIdAuthApiResponse;
import jp.co.jalrelin.exreserve.model.retrofit.response.ExternalIdLinkApiResponse;
import jp.co.jalrelin.exreserve.model.rideic.IndividualTicket;
import jp.co.jalrelin.exreserve.realm.RiskBasedDataManagerImpl;
import jp.co.jalrelin.exreserve.realm.model.RiskBasedCookie;
import jp.co.jalrelin.exreserve.screen.AuthInputOnetimeScreen;
import jp.co.jalrelin.exreserve.screen.ErrorScreen;
import jp.co.jalrelin.exreserve.screen.NormalScreen;
import jp.co.jalrelin.exreserve.screen.Screen;
import jp.co.jalrelin.exreserve.screen.busycounter.BusyCounterScreen;
import jp.co.jalrelin.exreserve.screen.confirmation_number.ConfirmationNumberNonDeliveryReliefForAllMailsUndeliveredScreen;
import jp.co.jalrelin.exreserve.screen.confirmation_number.ConfirmationNumberNonDeliveryReliefScreen;
import jp.co.jalrelin.exreserve.screen.confirmation_number.ConfirmationNumberNonDeliveryReliefSendingIvrScreen;
import jp.co.jalrelin.exreserve.screen.confirmation_number.ConfirmationNumberNonDeliveryReliefSendingMailScreen;
import jp.co.jalrelin.exreserve.screen.external_service_link.ExternalServiceLinkInputOnetimeScreen;
import jp.co.jalrelin.exreserve.screen.external_id_link.LinkConfirmationScreen;
import jp.co.jalrelin.exreserve.screen.external_id_link.UnlinkConfirmationScreen;
import jp.co.jalrelin.exreserve.screen.external_site_link.ExternalSiteLinkScreen;
import jp.co.jalrelin.exreserve.screen.history.PurchaseHistoryScreen;
import jp.co.jalrelin.exreserve.screen.ic_card_list.RideIcCardInfoScreen;
import jp.co.jalrelin.exreserve.screen.preorder.PreOrderAdvanceInformationScreen;
import jp.co.jalrelin.exreserve.screen.menu.MenuScreen;
import jp.co.jalrelin.exreserve.screen.push_notification.PushNotificationHistoryListScreen;
import jp.co.jalrelin.exreserve.screen.reservationlist.ReserveListScreen;
import jp.co.jalrelin.exreserve.screen.reserve.NonReservedSeatConfirmScreen;
import jp.co.jalrelin.exreserve.screen.reserve.ProductSelectScreen;
import jp.co.jalrelin.exreserve.screen.reserve.ReserveCompleteScreen;
import jp.co.jalrelin.exreserve.screen.reserve.ReserveConflictScreen;
import jp.co.jalrelin.exreserve.screen.reserve.ReserveDetailScreen;
import jp.co.jalrelin.exreserve.screen.reserve.ReserveTempHoldingScreen;
import jp.co.jalrelin.exreserve.screen.reserve.RideQrInfoScreen;
import jp.co.jalrelin.exreserve.screen.reserve.SpecialDiscountInfoScreen;
import jp.co.jalrelin.exreserve.screen.reserve.TrainListScreen;
import jp.co.jalrelin.exreserve.screen.reserve.TrainNumberSearchScreen;
import jp.co.jalrelin.exreserve.screen.reserve.TrainTimeSearchScreen;
import jp.co.jalrelin.exreserve.screen.passreminder.PasswordReminderInputOnetimeScreen;
import jp.co.jalrelin.exreserve.screen.rideic.RideICInputOneTimeScreen;
import jp.co.jalrelin.exreserve.screen.rideic.RideICSpecifiedScreen;
import jp.co.jalrelin.exreserve.screen.ticketing_qr.TicketingQrInfoScreen;
import jp.co.jalrelin.exreserve.screen.ticketing_qr.TicketingQrOnetimeScreen;
import jp.co.jalrelin.exreserve.screen.travelrecommend.TravelRecommendationInputScreen;
import jp.co.jalrelin.exreserve.screen.unreach.UnReachMailRegisterScreen;
import jp.co.jalrelin.exreserve.screen.userinfo.EditUserCompleteScreen;
import jp.co.jalrelin.exreserve.screen.userinfo.EditUserConfirmScreen;
import jp.co.jalrelin.exreserve.screen.userinfo.EditUserInformationScreen;
import jp.co.jalrelin.exreserve.screen.userinfo.EditUserInputOnetimeScreen;
import jp.co.jalrelin.exreserve.screen.userinfo.UnsubscribeConfirmScreen;
import jp.co.jalrelin.exreserve.screen.registration.RegisterUserInformationScreen;
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveConflictViewModel;
import jp.co.jalrelin.exreserve.viewmodel.userinfo.UserInfoViewModel;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/**
 * 利用者の操作ごとのサーバーとのやりとり
 *
 * Each method builds the request of one user action and hands it to {@link NavigatorManager},
 * which sends it from the current screen and gives the screen the answer names. The request comes
 * from the current screen's own action where the screen builds one; otherwise it is built here on
 * the page and action ids of the flow (those no screen names are listed with the method). A screen
 * that answers with another type than the caller expects ends the stream with a
 * ClassCastException, which the activities turn into a system error.
 */
@Singleton
public class NavigatorClient {

    private static final Gson GSON = new Gson();

    private final NavigatorManager navigatorManager;

    /**
     * The service of the member the current flow is for (login, registration, reminder): some
     * one-time pages' actions differ by it.
     */
    private volatile CredentialType flowCredentialType = CredentialType.EXPRESS_RESERVE;

    @Inject
    public NavigatorClient(NavigatorManager navigatorManager) {
        this.navigatorManager = navigatorManager;
    }

    public NavigatorManager getNavigatorManager() {
        return navigatorManager;
    }

    /**
     * The screen on top of the navigator's history, null before the first exchange.
     */
    public Screen getCurrentScreen() {
        return navigatorManager.getCurrentScreen();
    }

    //============================================================
    // Helpers
    //============================================================

    private Observable<Screen> send(Action action) {
        return navigatorManager.navigate(getCurrentScreen(), action);
    }

    private Observable<Screen> send(ApiRequestBase request) {
        return send(new Action(request, false));
    }

    private static <T extends Screen> Observable<T> as(Observable<Screen> screens, Class<T> type) {
        return screens.cast(type);
    }

    /**
     * A request of the control family of {@code pageId} ("RSWPnnnAxxx" goes to "RSWPnnnControl").
     */
    private static FormRequest form(String pageId, String actionId) {
        return new FormRequest(pageId.substring(0, 7) + "Control", pageId, actionId);
    }

    /**
     * A request sent from the current page with {@code actionId} of its own family
     * ("RSWPnnnAIDAxxx").
     */
    private FormRequest fromHere(String actionId) {
        return form(currentPageId(actionId.substring(0, 7) + "A101"), actionId);
    }

    private String currentPageId(String fallback) {
        Screen screen = getCurrentScreen();
        String pageId = screen == null ? null : screen.getParsedPage().getPageId();
        return pageId == null ? fallback : pageId;
    }

    private <T extends Screen> T current(Class<T> type) {
        return type.cast(getCurrentScreen());
    }

    /**
     * The latest screen of {@code type} in the history: the search page's tabs are fetched one
     * after the other, and each tab searches from its own page.
     */
    private <T extends Screen> T latest(Class<T> type) {
        return type.cast(navigatorManager.latestScreen(type));
    }

    /**
     * The way to the menu from the current screen: a page's own menu action, an error page's menu
     * button, else the menu request of the menu page.
     */
    private Action menuAction() {
        Screen screen = getCurrentScreen();
        Action action = null;
        if (screen instanceof NormalScreen) {
            action = ((NormalScreen) screen).createAction();
        } else if (screen instanceof ErrorScreen) {
            action = ((ErrorScreen) screen).getMenuAction();
        }
        return action != null ? action : new MenuAction(new AuthApiRequest("RSWP120Control", "RSWP120A101", "RSWP120AIDA025"), true);
    }

    private static String binaryCode() {
        return Binary.Companion.isForeign() ? "1" : "0";
    }

    //============================================================
    // Login and session
    //============================================================

    /**
     * Logs in with the service the member chose.
     */
    public Observable<Screen> login(boolean isOrMode, CredentialType credentialType, String id, String password) {
        flowCredentialType = credentialType;
        return navigatorManager.login(isOrMode, credentialType, id, password, "");
    }

    /**
     * Logs in without a chosen service: EXPRESS first; when the server asks for a retry
     * (RetrySmartEXLoginScreen) once more as SMART_EX. {@code onCredentialChanged} hears each
     * service before its login is sent, so the caller can point the navigator at its host.
     */
    public Observable<Pair<CredentialType, Screen>> integrativeLogin(
            boolean isOrMode, String id, String password, String routeSearchKey,
            Function1<CredentialType, Unit> onCredentialChanged) {
        return Observable.defer(() -> {
            Ref.ObjectRef<CredentialType> credentialType = new Ref.ObjectRef<>();
            credentialType.element = CredentialType.EXPRESS_RESERVE;
            onCredentialChanged.invoke(credentialType.element);
            return navigatorManager.login(isOrMode, credentialType.element, id, password, routeSearchKey)
                    .flatMap(new RetryIntegrativeLoginFunction(
                            credentialType, onCredentialChanged, this, isOrMode, id, password, routeSearchKey))
                    .doOnNext(screen -> flowCredentialType = credentialType.element)
                    .map(screen -> new Pair<>(credentialType.element, screen));
        });
    }

    /**
     * The external-ID sign-in page (RSWP100A201 / RSWP100AIDA050) for the browser.
     */
    public Observable<Uri> createExternalIdLoginUri(CredentialType credentialType) {
        return Observable.fromCallable(() -> Uri.parse(navigatorManager.pageUrl(
                form("RSWP100A201", "RSWP100AIDA050")
                        .with("memberType", credentialType.name())
                        .with("binaryCode", binaryCode()))));
    }

    /**
     * Goes on from the sign-in result the external-ID page handed back through the app link.
     */
    public Observable<Screen> loginWithExternalId(CredentialType credentialType, ExternalIdAuthApiResponse response) {
        flowCredentialType = credentialType;
        return navigatorManager.openResponse(response);
    }

    /**
     * Leaves the member's session on the server (RSWP120A101 / RSWP120AIDA902, the way back to
     * login) and drops it here.
     */
    public Observable<Screen> logout() {
        return send(new AuthApiRequest("RSWP120Control", "RSWP120A101", "RSWP120AIDA902"))
                .doFinally(navigatorManager::resetSession);
    }

    /**
     * Drops the session here without asking the server.
     */
    public Observable<Boolean> reset() {
        return Observable.fromCallable(() -> {
            navigatorManager.resetSession();
            return true;
        });
    }

    /**
     * The current screen, as a stream.
     */
    public Observable<Screen> queryScreen() {
        return Observable.fromCallable(this::getCurrentScreen);
    }

    /**
     * Leaves the error page on top with its button's action: back, menu or back to login; a page
     * that offers none goes back to the screen before it.
     */
    public Observable<Screen> errorScreen() {
        Screen screen = getCurrentScreen();
        if (screen instanceof ErrorScreen) {
            Action action = ((ErrorScreen) screen).getButtonAction();
            return send(action != null ? action : new LocalBackAction());
        }
        return send(menuAction());
    }

    /**
     * Goes back to the screen before the current one without asking the server.
     */
    public Observable<Screen> back() {
        return send(new LocalBackAction());
    }

    //============================================================
    // Home: menu, reservation list, ads, push history, searches
    //============================================================

    public Observable<MenuScreen> menuScreenObservable() {
        return as(send(menuAction()), MenuScreen.class);
    }

    /**
     * The member's reservations (RSWP120A101 / RSWP120AIDA001; the menu's warnings, such as an
     * expired card, come with it).
     */
    public Observable<ReserveListScreen> getReservationListScreen() {
        return as(send(form("RSWP120A101", "RSWP120AIDA001")), ReserveListScreen.class);
    }

    /**
     * The menu's advertisements (RSWP120A101 / RSWP120AIDA021).
     */
    public Observable<Screen> adControlInfo() {
        return send(form("RSWP120A101", "RSWP120AIDA021"));
    }

    /**
     * The push-notification history (RSWP120A101 / RSWP120AIDA022).
     */
    public Observable<PushNotificationHistoryListScreen> getPushNotificationHistoryInfo() {
        return as(send(form("RSWP120A101", "RSWP120AIDA022")), PushNotificationHistoryListScreen.class);
    }

    /**
     * The train search by time (RSWP120A101 / RSWP120AIDA003).
     */
    public Observable<TrainTimeSearchScreen> trainSearchScreen() {
        return as(send(form("RSWP120A101", "RSWP120AIDA003")), TrainTimeSearchScreen.class);
    }

    /**
     * The train search by train number (RSWP120A101 / RSWP120AIDA004).
     */
    public Observable<TrainNumberSearchScreen> toTrainNumberSearch() {
        return as(send(form("RSWP120A101", "RSWP120AIDA004")), TrainNumberSearchScreen.class);
    }

    /**
     * The partner site link of the menu (RSWP120A101 / RSWP120AIDA031).
     */
    public Observable<ExternalSiteLinkScreen> toExternalSiteLink() {
        return as(send(form("RSWP120A101", "RSWP120AIDA031")), ExternalSiteLinkScreen.class);
    }

    /**
     * The announcement link of the menu (RSWP120A101 / RSWP120AIDA032).
     */
    public Observable<ExternalSiteLinkScreen> toAnnouncementLink() {
        return as(send(form("RSWP120A101", "RSWP120AIDA032")), ExternalSiteLinkScreen.class);
    }

    /**
     * The mobility-service link of a completed reservation (its page, action AIDA040 of its
     * family).
     */
    public Observable<ExternalSiteLinkScreen> getExternalSiteMaasLinkInfo() {
        return as(send(fromHere(family() + "AIDA040")), ExternalSiteLinkScreen.class);
    }

    /**
     * One reservation of the list (RSWP120A102 / RSWP120AIDA005 with its number).
     */
    public Observable<ReserveDetailScreen> getReservationDetailScreen(Object reserveNumber) {
        return as(send(form("RSWP120A102", "RSWP120AIDA005").with("reserveNumber", reserveNumber)), ReserveDetailScreen.class);
    }

    /**
     * Travel suggestions (RSWP100A420 / AIDA420: the recommend check and the nearest station).
     */
    public Observable<Screen> requestTravelRecommendation(boolean recommendCheck, StationCode nearestStation) {
        return send(current(TravelRecommendationInputScreen.class).createRecommendAction(recommendCheck, nearestStation));
    }

    /**
     * The busy-counter page: go on and log in (RSWP100A801 / AIDA803), or go on without logging in
     * (AIDA802); the counter page's own retry and cancel actions when it is on top.
     */
    public Observable<Screen> observeScreens(boolean retry) {
        Screen screen = getCurrentScreen();
        if (screen instanceof BusyCounterScreen) {
            BusyCounterScreen counter = (BusyCounterScreen) screen;
            return send(retry ? counter.getRetryCounterAction() : counter.getCancelCounterAction());
        }
        return send(new AuthApiRequest("RSWP100Control", "RSWP100A801", retry ? "RSWP100AIDA803" : "RSWP100AIDA802"));
    }

    //============================================================
    // One-time codes and the ways round an undelivered code
    //============================================================

    private String family() {
        return currentPageId("RSWP100A101").substring(0, 7);
    }

    private boolean onSignUpPage() {
        return currentPageId("").endsWith("A825");
    }

    /**
     * Sends (again) the one-time code of the current one-time page: its screen's own resend action,
     * else AIDA602 on the xxxA820 pages, AIDA612 on the sign-up xxxA825 pages, by SMS or by mail.
     */
    private Observable<Screen> sendCode(boolean bySms) {
        Action own = ownResendAction();
        if (own != null) {
            return send(own);
        }
        return send(fromHere(family() + (onSignUpPage() ? "AIDA612" : "AIDA602")).with("noticeType", bySms ? "1" : "0"));
    }

    /**
     * Submits the one-time code on the current one-time page: its screen's own submit action, else
     * AIDA603, or AIDA613 on the sign-up pages.
     */
    private Observable<Screen> submitCode(String number) {
        return submitCode(number, flowCredentialType);
    }

    private Observable<Screen> submitCode(String number, CredentialType credentialType) {
        Action own = ownSubmitAction(number, credentialType);
        if (own != null) {
            return send(own);
        }
        return send(fromHere(family() + (onSignUpPage() ? "AIDA613" : "AIDA603")).with("confirmationNumber", number));
    }

    /**
     * On the relief page: the code once more by mail or by voice call, the page's own action of the
     * flow (its SMS-flow variant is the call), else AIDA828 (xxxA828) or the relief page's call AIDA632 (xxxA829;
     * AIDA829 is the code's action on the mail page).
     */
    private Observable<Screen> reliefSend(boolean byMail) {
        Action own = ownReliefAction(byMail);
        if (own != null) {
            return send(own);
        }
        return send(fromHere(family() + (byMail ? "AIDA828" : "AIDA632")));
    }

    /**
     * The resend action the one-time screen in front builds, null when it builds none. The screens
     * take the xxxA825 group (sign-up, mail address, station card) by a flag.
     */
    private Action ownResendAction() {
        Screen screen = getCurrentScreen();
        boolean signUpPage = onSignUpPage();
        String family = family();
        if (screen instanceof AuthInputOnetimeScreen) {
            return ((AuthInputOnetimeScreen) screen).buildResendAction(signUpPage);
        } else if (screen instanceof PasswordReminderInputOnetimeScreen) {
            return PasswordReminderInputOnetimeScreen.Companion.createResendAction(signUpPage);
        } else if (screen instanceof EditUserInputOnetimeScreen) {
            return EditUserInputOnetimeScreen.Companion.createResendAction(signUpPage);
        } else if (screen instanceof ExternalServiceLinkInputOnetimeScreen) {
            return ExternalServiceLinkInputOnetimeScreen.Companion.buildLinkAction(signUpPage);
        } else if (screen instanceof TicketingQrOnetimeScreen) {
            return TicketingQrOnetimeScreen.Companion.buildAction(signUpPage);
        } else if (screen instanceof RideICInputOneTimeScreen) {
            return RideICInputOneTimeScreen.Companion.createRegisterAction(signUpPage);
        } else if (screen instanceof ConfirmationNumberNonDeliveryReliefSendingMailScreen) {
            ConfirmationNumberNonDeliveryReliefSendingMailScreen mail = (ConfirmationNumberNonDeliveryReliefSendingMailScreen) screen;
            return family.equals("RSWP100") ? mail.buildAuthAction() : family.equals("RSWP270") ? mail.buildModifyReserveAction() : null;
        } else if (screen instanceof ConfirmationNumberNonDeliveryReliefSendingIvrScreen) {
            ConfirmationNumberNonDeliveryReliefSendingIvrScreen ivr = (ConfirmationNumberNonDeliveryReliefSendingIvrScreen) screen;
            return family.equals("RSWP100") ? ivr.getAuthIvrAction() : family.equals("RSWP270") ? ivr.getModifyReserveIvrAction() : null;
        }
        return null;
    }

    /**
     * The action with the entered code that the one-time screen in front builds (on the relief
     * pages per flow), null when it builds none.
     */
    private Action ownSubmitAction(String number, CredentialType credentialType) {
        Screen screen = getCurrentScreen();
        boolean signUpPage = onSignUpPage();
        String family = family();
        if (screen instanceof AuthInputOnetimeScreen) {
            return ((AuthInputOnetimeScreen) screen).buildSubmitAction(number, signUpPage);
        } else if (screen instanceof PasswordReminderInputOnetimeScreen) {
            return PasswordReminderInputOnetimeScreen.Companion.submitPasswordAction(credentialType, number, signUpPage);
        } else if (screen instanceof EditUserInputOnetimeScreen) {
            return EditUserInputOnetimeScreen.Companion.createSubmitAction(credentialType, number, signUpPage);
        } else if (screen instanceof ExternalServiceLinkInputOnetimeScreen) {
            return ExternalServiceLinkInputOnetimeScreen.Companion.buildLinkActionWithNumber(number, signUpPage);
        } else if (screen instanceof TicketingQrOnetimeScreen) {
            return TicketingQrOnetimeScreen.Companion.buildNumberAction(number, signUpPage);
        } else if (screen instanceof RideICInputOneTimeScreen) {
            return RideICInputOneTimeScreen.Companion.createPasswordAction(number, signUpPage);
        } else if (screen instanceof ConfirmationNumberNonDeliveryReliefForAllMailsUndeliveredScreen) {
            return ((ConfirmationNumberNonDeliveryReliefForAllMailsUndeliveredScreen) screen).getNumberAction(number, credentialType);
        } else if (screen instanceof ConfirmationNumberNonDeliveryReliefSendingMailScreen) {
            ConfirmationNumberNonDeliveryReliefSendingMailScreen mail = (ConfirmationNumberNonDeliveryReliefSendingMailScreen) screen;
            switch (family) {
                case "RSWP100": return mail.buildAuthWithNumberAction(number);
                case "RSWP230": return mail.buildModifyReserveNumberAction(number);
                case "RSWP270": return mail.buildModifyReserveWithNumberAction(number);
                case "RSWP350": return mail.buildModifyCustomerAction(number, credentialType);
                case "RSWP380": return mail.buildExternalIdLinkAction(number);
                default: return null;
            }
        } else if (screen instanceof ConfirmationNumberNonDeliveryReliefSendingIvrScreen) {
            ConfirmationNumberNonDeliveryReliefSendingIvrScreen ivr = (ConfirmationNumberNonDeliveryReliefSendingIvrScreen) screen;
            switch (family) {
                case "RSWP100": return ivr.getAuthNumberAction(number);
                case "RSWP110": return ivr.getSignUpIvrAction(number);
                case "RSWP230": return ivr.getModifyReserveNumberAction(number);
                case "RSWP270": return ivr.getModifyReserveFlowAction(number);
                case "RSWP350": return ivr.getModifyCustomerIvrAction(number, credentialType);
                case "RSWP380": return ivr.getExternalIdIvrAction(number);
                default: return null;
            }
        }
        return null;
    }

    /**
     * The relief page's own action of the flow for the code by mail or, as the SMS-flow variant,
     * by voice call; null when the page builds none for it.
     */
    private Action ownReliefAction(boolean byMail) {
        Screen screen = getCurrentScreen();
        if (!(screen instanceof ConfirmationNumberNonDeliveryReliefScreen)) {
            return null;
        }
        ConfirmationNumberNonDeliveryReliefScreen relief = (ConfirmationNumberNonDeliveryReliefScreen) screen;
        switch (family()) {
            case "RSWP100": return relief.getAuthAction(!byMail);
            case "RSWP110": return byMail ? relief.getSignUpAction() : null;
            case "RSWP230": return relief.getModifyReserveAltAction(!byMail);
            case "RSWP270": return relief.getModifyReserveFlagAction(!byMail);
            case "RSWP350": return relief.getModifyCustomerAction(!byMail);
            case "RSWP380": return relief.getExternalIdLinkAction(!byMail);
            default: return null;
        }
    }

    /**
     * "The code did not arrive" as the one-time screen in front builds it, null when it builds none.
     */
    private Action ownReliefRequestAction() {
        Screen screen = getCurrentScreen();
        if (screen instanceof AuthInputOnetimeScreen) {
            return AuthInputOnetimeScreen.Companion.createControlAction();
        } else if (screen instanceof PasswordReminderInputOnetimeScreen) {
            return PasswordReminderInputOnetimeScreen.Companion.startAction();
        } else if (screen instanceof EditUserInputOnetimeScreen) {
            return EditUserInputOnetimeScreen.Companion.createDefaultAction();
        } else if (screen instanceof ExternalServiceLinkInputOnetimeScreen) {
            return ExternalServiceLinkInputOnetimeScreen.Companion.buildDefaultLinkAction();
        } else if (screen instanceof TicketingQrOnetimeScreen) {
            return TicketingQrOnetimeScreen.Companion.getSkipAction();
        } else if (screen instanceof RideICInputOneTimeScreen) {
            return RideICInputOneTimeScreen.Companion.createControlAction();
        }
        return null;
    }

    /**
     * Sends the code (again) by SMS or mail, whatever one-time page is on top.
     */
    public Observable<NormalScreen> requestOnetimePassword(boolean isSms) {
        return as(sendCode(isSms), NormalScreen.class);
    }

    /**
     * Submits the code the member typed, whatever one-time page is on top.
     */
    public Observable<Screen> submitOnetimePassword(String password) {
        return submitCode(password);
    }

    /**
     * The code by SMS or voice call to a phone number the member enters (the all-mails-undelivered
     * page RSWP100A821: its own action, else AIDA821).
     */
    public Observable<Screen> sendOnetimePasswordToPhone(String phoneNumber, boolean isSms) {
        Screen screen = getCurrentScreen();
        if (screen instanceof ConfirmationNumberNonDeliveryReliefForAllMailsUndeliveredScreen) {
            return send(((ConfirmationNumberNonDeliveryReliefForAllMailsUndeliveredScreen) screen).getPhoneNumberAction(phoneNumber, isSms));
        }
        return send(form("RSWP100A821", "RSWP100AIDA821").with("phoneNumber", phoneNumber).with("noticeType", isSms ? "1" : "0"));
    }

    public Observable<UnReachMailRegisterScreen> authenticateForMailChange(String password) {
        return as(submitCode(password), UnReachMailRegisterScreen.class);
    }

    public Observable<TicketingQrInfoScreen> confirmOnetimePasswordForTicketingQr(String password) {
        return as(submitCode(password), TicketingQrInfoScreen.class);
    }

    public Observable<RideQrInfoScreen> inputOnetimeFromRideQr(String password) {
        return as(submitCode(password), RideQrInfoScreen.class);
    }

    public Observable<EditUserInformationScreen> inputConfirmationNumber(String password, CredentialType credentialType) {
        return as(submitCode(password, credentialType), EditUserInformationScreen.class);
    }

    /**
     * "The code did not arrive": the relief page of the flow (xxxA827), by the one-time screen's own
     * action, else by AIDA826.
     */
    public Observable<ConfirmationNumberNonDeliveryReliefScreen> requestNonDeliveryRelief() {
        Action own = ownReliefRequestAction();
        return as(own != null ? send(own) : send(fromHere(family() + "AIDA826")), ConfirmationNumberNonDeliveryReliefScreen.class);
    }

    /**
     * Every mail address failed: the page that sends the code to a phone instead (RSWP100A821).
     */
    public Observable<Screen> moveToNonDeliveryReliefForAllMails() {
        return send(fromHere("RSWP100AIDA820"));
    }

    public Observable<Screen> requestOnetimeFromRideIcForNonDeliveryRelief(boolean useEmail) {
        return reliefSend(useEmail);
    }

    public Observable<Screen> requestOnetimeFromIssuanceOfQrCodeForNonDeliveryRelief(boolean isSms) {
        return reliefSend(!isSms);
    }

    public Observable<Screen> requestOnetimeFromEditUserInfoForNonDeliveryRelief(boolean byMail) {
        return reliefSend(byMail);
    }

    /**
     * On the relief page of a flow whose host names no flow of its own (password reminder, mail fix,
     * service links, unsubscribing): the code once more by mail or by voice call.
     */
    public Observable<Screen> requestOnetimeForNonDeliveryRelief(boolean byMail) {
        return reliefSend(byMail);
    }
    //============================================================
    // Member registration (RSWP110), activation, password and ID reminders
    //============================================================

    /**
     * Starts a SMART_EX member registration (RSWP110A101 / AIDA001).
     */
    public Observable<Screen> startSmartExRegistration() {
        return send(form("RSWP110A101", "RSWP110AIDA001").with("binaryCode", binaryCode()));
    }

    /**
     * The member's identity for a registration (RSWP110A101 / AIDA101): the terms to agree to, or
     * the registration form.
     */
    public Observable<Screen> confirmPersonalId(Identification identification) {
        flowCredentialType = identification.getCredentialType();
        return send(form("RSWP110A101", "RSWP110AIDA101")
                .with("memberType", identification.getCredentialType().name())
                .with("cardNumber", identification.getCardNumber())
                .with("cardExpiration", identification.getCardExpiration())
                .with("birthYear", identification.getBirthYear())
                .with("birthMonth", identification.getBirthMonth())
                .with("birthDay", identification.getBirthDay())
                .with("mailAddress", identification.getMailAddress())
                .with("memberId", identification.getMemberId())
                .with("telephoneNumber", identification.getTelephoneNumber())
                .with("binaryCode", binaryCode()));
    }

    /**
     * Agrees to the registration terms (RSWP110A102 / AIDA102).
     */
    public Observable<RegisterUserInformationScreen> agreeTerms() {
        return as(send(form("RSWP110A102", "RSWP110AIDA102")), RegisterUserInformationScreen.class);
    }

    /**
     * Sends the SMART_EX registration form (RSWP110A201 / AIDA201).
     */
    public Observable<Screen> registerUserSmartEx(
            Object mailList, String name, boolean isForeign, String nameKana, String nameAlphabet,
            UserInfoViewModel.Gender gender, String birthday, String prefecture, String postCode, String address,
            boolean isAddressAbroad, StationCode nearestStation, String phoneNumberFirst, String phoneNumberMiddle,
            String phoneNumberLast, String password, String passwordConfirmation, boolean mailMagazine,
            boolean reservationMail, boolean boardingMail, boolean campaignMail, boolean pushNotification,
            Object mailLanguage, ConfirmNumberNoticeType confirmNumberNoticeType, Object delayPush, Object delayMail,
            Object delayDate, Object delayEndStation, Object delayBeforeBoarding, boolean agreed) {
        return send(form("RSWP110A201", "RSWP110AIDA201")
                .with("mailList", GSON.toJson(mailList)).with("name", name).with("isForeign", isForeign)
                .with("nameKana", nameKana).with("nameAlphabet", nameAlphabet).with("gender", gender.getCode())
                .with("birthday", birthday).with("prefecture", prefecture).with("postCode", postCode)
                .with("address", address).with("isAddressAbroad", isAddressAbroad).with("nearestStation", nearestStation.getCode())
                .with("phoneNumber", phoneNumberFirst + "-" + phoneNumberMiddle + "-" + phoneNumberLast)
                .with("password", password).with("passwordConfirmation", passwordConfirmation)
                .with("mailMagazine", mailMagazine).with("reservationMail", reservationMail)
                .with("boardingMail", boardingMail).with("campaignMail", campaignMail)
                .with("pushNotification", pushNotification).with("mailLanguage", mailLanguage)
                .with("confirmNumberNoticeType", confirmNumberNoticeType.getCode()).with("delayPush", delayPush)
                .with("delayMail", delayMail).with("delayDate", delayDate).with("delayEndStation", delayEndStation)
                .with("delayBeforeBoarding", delayBeforeBoarding).with("agreed", agreed)
                .with("binaryCode", binaryCode()));
    }

    /**
     * Sends the registration form of an EXPRESS or J-WEST card member (RSWP110A202 / AIDA202).
     */
    public Observable<Screen> registerUserInformationWithCredential(
            Object mailList, String name, boolean isForeign, String nameAlphabet, UserInfoViewModel.Gender gender,
            String birthday, String prefecture, String postCode, String address, boolean isAddressAbroad,
            StationCode nearestStation, String password, String passwordConfirmation, boolean mailMagazine,
            String phoneNumber, boolean reservationMail, boolean boardingMail, boolean campaignMail,
            boolean pushNotification, Object mailLanguage, ConfirmNumberNoticeType confirmNumberNoticeType, Object delayPush,
            Object delayMail, Object delayDate, Object delayEndStation, Object delayBeforeBoarding, boolean agreed) {
        return send(form("RSWP110A202", "RSWP110AIDA202")
                .with("mailList", GSON.toJson(mailList)).with("name", name).with("isForeign", isForeign)
                .with("nameAlphabet", nameAlphabet).with("gender", gender.getCode()).with("birthday", birthday)
                .with("prefecture", prefecture).with("postCode", postCode).with("address", address)
                .with("isAddressAbroad", isAddressAbroad).with("nearestStation", nearestStation.getCode())
                .with("password", password).with("passwordConfirmation", passwordConfirmation)
                .with("mailMagazine", mailMagazine).with("phoneNumber", phoneNumber)
                .with("reservationMail", reservationMail).with("boardingMail", boardingMail)
                .with("campaignMail", campaignMail).with("pushNotification", pushNotification)
                .with("mailLanguage", mailLanguage).with("confirmNumberNoticeType", confirmNumberNoticeType.getCode())
                .with("delayPush", delayPush).with("delayMail", delayMail).with("delayDate", delayDate)
                .with("delayEndStation", delayEndStation).with("delayBeforeBoarding", delayBeforeBoarding)
                .with("agreed", agreed).with("binaryCode", binaryCode()));
    }

    /**
     * The credit card of a new member (RSWP110A211 / AIDA236; a rejected card comes back as a
     * card-input error).
     */
    public Observable<Screen> registerCreditCard(String cardNumber, String year, String month, String cardholderName) {
        return send(creditCard(form("RSWP110A211", "RSWP110AIDA236"), cardNumber, year, month, cardholderName));
    }

    /**
     * Another credit card for a new member, from the registration confirm page (RSWP110A211 / AIDA246).
     */
    public Observable<Screen> registerCreditCardForFix(String cardNumber, String year, String month, String cardholderName) {
        return send(creditCard(form("RSWP110A211", "RSWP110AIDA246"), cardNumber, year, month, cardholderName));
    }

    private static FormRequest creditCard(FormRequest request, String cardNumber, String year, String month, String cardholderName) {
        return request.with("cardNumber", cardNumber).with("cardExpirationYear", year)
                .with("cardExpirationMonth", month).with("cardholderName", cardholderName);
    }

    /**
     * The card input page of the current flow (its family's AIDA210).
     */
    public Observable<Screen> navigateToCreditCardInput() {
        return send(fromHere(family() + "AIDA210"));
    }

    /**
     * The card input page again, to change the card from the registration confirm page (RSWP110A245 / AIDA245).
     */
    public Observable<Screen> navigateToCreditCardInputForFix() {
        return send(form("RSWP110A245", "RSWP110AIDA245"));
    }

    public Observable<Screen> switchToCreditCardInput() {
        return send(form("RSWP110A212", "RSWP110AIDA211"));
    }

    public Observable<Screen> switchToICCardInput() {
        return send(form("RSWP110A211", "RSWP110AIDA212"));
    }

    /**
     * The IC card of a new member (RSWP110A212 / AIDA213).
     */
    public Observable<Screen> registerICCard(String icCardNumber) {
        return send(form("RSWP110A212", "RSWP110AIDA213").with("icCardNumber", icCardNumber));
    }

    /**
     * The page before the current one, from the server (the flow's AIDA803 on its xxxA806 page).
     */
    private Observable<Screen> serverBack() {
        String family = family();
        return send(new BackAction(form(family + "A806", family + "AIDA803")));
    }

    public Observable<Screen> back(CredentialType credentialType) {
        return serverBack();
    }

    public Observable<Screen> backFromCreditCardInput() {
        return serverBack();
    }

    public Observable<Screen> backFromICCardInput() {
        return serverBack();
    }

    /**
     * Registers the device for push messages (the page's token action: token and binary code).
     */
    public Observable<Screen> registerDeviceToken(String token) {
        Screen screen = getCurrentScreen();
        if (screen instanceof ReserveCompleteScreen) {
            return send(((ReserveCompleteScreen) screen).buildTokenAction(token));
        }
        return send(fromHere(family() + "AIDA018").with("token", token).with("binaryCode", binaryCode()));
    }

    /**
     * Activates a registration from the link in the member's mail (RSWP110A301 / AIDA301).
     */
    public Observable<Screen> activateUser(String encParam) {
        return send(form("RSWP110A301", "RSWP110AIDA301").with("encParam", encParam));
    }

    /**
     * The password reminder: the member's identity and the risk-based cookie kept for the service.
     */
    public Observable<Screen> sendPasswordReminder(Identification identification) {
        flowCredentialType = identification.getCredentialType();
        RiskBasedCookie cookie = new RiskBasedDataManagerImpl()
                .findRiskBasedCookie(identification.getCredentialType().convertToRiskBaseMemberType());
        return send(new PasswordRemindAction(identification, cookie));
    }

    /**
     * The new password (RSWP110A310 / AIDA310).
     */
    public Observable<Screen> registerPassword(CredentialType credentialType, String password, String confirmPassword, String clientInfo) {
        return send(form("RSWP110A310", "RSWP110AIDA310").with("memberType", credentialType.name())
                .with("password", password).with("passwordConfirmation", confirmPassword).with("clientInfo", clientInfo));
    }

    /**
     * The postal code's address for the member forms (the form's AIDA090).
     */
    public Observable<Screen> findAddressByPostCode(String postCode) {
        return send(fromHere(family() + "AIDA090").with("postCode", postCode));
    }

    //============================================================
    // Mail addresses that cannot be reached (RSWP100A6xx)
    //============================================================

    /**
     * Asks to change the unreachable addresses (RSWP100A601 / AIDA601): a one-time page first, or
     * straight the address form.
     */
    public Observable<Screen> requestMailChange() {
        return send(form("RSWP100A601", "RSWP100AIDA601"));
    }

    /**
     * The new addresses: the address page's register action, else RSWP100A604 / AIDA604.
     */
    @SuppressWarnings("unchecked")
    public Observable<Screen> registerMailAddresses(CredentialType credentialType, List<?> mailAddresses) {
        Screen screen = getCurrentScreen();
        if (screen instanceof UnReachMailRegisterScreen) {
            return send(((UnReachMailRegisterScreen) screen).createRegisterAction(credentialType, (List<MailAddressInfo>) mailAddresses));
        }
        return send(form("RSWP100A604", "RSWP100AIDA604").with("memberType", credentialType.name())
                .with("mailList", GSON.toJson(mailAddresses)));
    }

    /**
     * Leaves the address pages: back (AIDA803), or on to the menu when {@code toMenu}.
     */
    public Observable<Screen> goBack(boolean toMenu) {
        return toMenu ? send(menuAction()) : serverBack();
    }

    /**
     * The member registration, from the unreachable-mail pages (RSWP100A601 / AIDA611).
     */
    public Observable<Screen> moveToRegisterUser() {
        return send(form("RSWP100A601", "RSWP100AIDA611"));
    }

    /**
     * A SMART_EX registration from the unreachable-mail pages (RSWP110A101 / AIDA001).
     */
    public Observable<Screen> signUpForSmartEx() {
        return startSmartExRegistration();
    }

    //============================================================
    // Member profile (RSWP350), unsubscribing, external IDs (RSWP380)
    //============================================================

    /**
     * The profile from the menu (RSWP120A101 / AIDA011): a one-time page first, or the profile form.
     */
    public Observable<Screen> toEditUserInformation(CredentialType credentialType, boolean fromAccount) {
        return send(form("RSWP120A101", "RSWP120AIDA011").with("memberType", credentialType.name()));
    }

    /**
     * The profile form after the code of the one-time page in front (its own action), else after the
     * password (RSWP350A101 / AIDA101).
     */
    public Observable<Screen> authenticateForEditUserInfo(CredentialType credentialType, String password) {
        Action own = ownSubmitAction(password, credentialType);
        if (own != null) {
            return send(own);
        }
        return send(form("RSWP350A101", "RSWP350AIDA101").with("memberType", credentialType.name()).with("password", password));
    }

    /**
     * The password to confirm the changes (RSWP350A102 / AIDA102).
     */
    public Observable<Screen> confirmEditUserInfo(CredentialType credentialType, String password) {
        return send(form("RSWP350A102", "RSWP350AIDA102").with("memberType", credentialType.name()).with("password", password));
    }

    /**
     * Confirms the checked changes (the confirm page's own action); the completion page then moves on
     * with the device token (EditUserConfirmFunction; without a token it stays).
     */
    public Observable<Screen> editUserConfirmScreen(CredentialType credentialType, String deviceToken) {
        return as(send(EditUserConfirmScreen.Companion.createConfirmAction(credentialType)), EditUserCompleteScreen.class)
                .flatMap(new EditUserConfirmFunction(deviceToken == null ? "" : deviceToken, this));
    }

    /**
     * The checked SMART_EX profile form (RSWP350A104 / AIDA213).
     */
    public Observable<Screen> editSmartExUserInputCheck(
            Object mailList, String userName, boolean isUserNameChanged, String lastNameKana, String firstNameKana,
            Object gender, Object birthday, String postalCode, Object prefecture, String address, boolean isAddressChanged,
            Object nearestStation, String cardNumber, Object cardExpiration, Object cardHolderName, Object phoneNumberType,
            Object homePhoneNumber, Object mobilePhoneNumber, Object workPhoneNumber, Object faxNumber,
            Object confirmNumberNoticeType, Object delayEnabled, Object delayNotice, Object delayMinutes,
            Object delayNoticeTime, Object delayRoute, Object delayNoticeDays) {
        return send(form("RSWP350A104", "RSWP350AIDA213")
                .with("mailList", GSON.toJson(mailList)).with("userName", userName).with("isUserNameChanged", isUserNameChanged)
                .with("lastNameKana", lastNameKana).with("firstNameKana", firstNameKana).with("gender", gender)
                .with("birthday", birthday).with("postalCode", postalCode).with("prefecture", prefecture)
                .with("address", address).with("isAddressChanged", isAddressChanged).with("nearestStation", nearestStation)
                .with("cardNumber", cardNumber).with("cardExpiration", cardExpiration).with("cardHolderName", cardHolderName)
                .with("phoneNumberType", phoneNumberType).with("homePhoneNumber", homePhoneNumber)
                .with("mobilePhoneNumber", mobilePhoneNumber).with("workPhoneNumber", workPhoneNumber)
                .with("faxNumber", faxNumber).with("confirmNumberNoticeType", confirmNumberNoticeType)
                .with("delayEnabled", delayEnabled).with("delayNotice", delayNotice).with("delayMinutes", delayMinutes)
                .with("delayNoticeTime", delayNoticeTime).with("delayRoute", delayRoute).with("delayNoticeDays", delayNoticeDays));
    }

    /**
     * The checked EXPRESS profile form (RSWP350A104 / AIDA223).
     */
    public Observable<Screen> editExpressUserInputCheck(
            Object mailList, String userName, boolean isUserNameChanged, String firstNameKana, Object gender,
            Object birthday, String postalCode, Object prefecture, String address, boolean isAddressChanged,
            Object nearestStation, Object phoneNumberType, Object homePhoneNumber, Object mobilePhoneNumber,
            Object workPhoneNumber, Object faxNumber, Object mailMagazine, Object confirmNumberNoticeType,
            Object mailMagazineLanguage, Object mailMagazineFormat, Object delayEnabled, Object delayNotice,
            Object delayMinutes, Object delayNoticeTime, Object delayRoute, Object delayNoticeDays) {
        return send(form("RSWP350A104", "RSWP350AIDA223")
                .with("mailList", GSON.toJson(mailList)).with("userName", userName).with("isUserNameChanged", isUserNameChanged)
                .with("firstNameKana", firstNameKana).with("gender", gender).with("birthday", birthday)
                .with("postalCode", postalCode).with("prefecture", prefecture).with("address", address)
                .with("isAddressChanged", isAddressChanged).with("nearestStation", nearestStation)
                .with("phoneNumberType", phoneNumberType).with("homePhoneNumber", homePhoneNumber)
                .with("mobilePhoneNumber", mobilePhoneNumber).with("workPhoneNumber", workPhoneNumber)
                .with("faxNumber", faxNumber).with("mailMagazine", mailMagazine)
                .with("confirmNumberNoticeType", confirmNumberNoticeType).with("mailMagazineLanguage", mailMagazineLanguage)
                .with("mailMagazineFormat", mailMagazineFormat).with("delayEnabled", delayEnabled)
                .with("delayNotice", delayNotice).with("delayMinutes", delayMinutes).with("delayNoticeTime", delayNoticeTime)
                .with("delayRoute", delayRoute).with("delayNoticeDays", delayNoticeDays));
    }

    /**
     * The SMART_EX profile, checked like the SMART_EX form (RSWP350A104 / AIDA213; AIDA216 is the card).
     */
    public Observable<Screen> registerUserInfoSmartEX(
            Object mailList, String name, boolean isMale, String nameKana, String nameAlphabet, Object occupation,
            String postCode, Object prefecture, String address1, String address2, boolean isOverseasAddress,
            Object nearestStation, Object birthYear, Object birthMonth, Object birthDay, boolean mailMagazine,
            Object homePhoneNumber, Object mobilePhoneNumber, Object officePhoneNumber, Object officeName,
            Object seatType, Object emergencyContactName, Object emergencyContactPhone, Object companyName,
            Object departmentName, Object workPhoneNumber, boolean noticeAccepted, Object membershipStatus) {
        return send(form("RSWP350A104", "RSWP350AIDA213")
                .with("mailList", GSON.toJson(mailList)).with("name", name).with("isMale", isMale)
                .with("nameKana", nameKana).with("nameAlphabet", nameAlphabet).with("occupation", occupation)
                .with("postCode", postCode).with("prefecture", prefecture).with("address1", address1)
                .with("address2", address2).with("isOverseasAddress", isOverseasAddress).with("nearestStation", nearestStation)
                .with("birthYear", birthYear).with("birthMonth", birthMonth).with("birthDay", birthDay)
                .with("mailMagazine", mailMagazine).with("homePhoneNumber", homePhoneNumber)
                .with("mobilePhoneNumber", mobilePhoneNumber).with("officePhoneNumber", officePhoneNumber)
                .with("officeName", officeName).with("seatType", seatType).with("emergencyContactName", emergencyContactName)
                .with("emergencyContactPhone", emergencyContactPhone).with("companyName", companyName)
                .with("departmentName", departmentName).with("workPhoneNumber", workPhoneNumber)
                .with("noticeAccepted", noticeAccepted).with("membershipStatus", membershipStatus));
    }

    /**
     * The EXPRESS profile (RSWP350A105 / AIDA013).
     */
    public Observable<Screen> registerUserInfoExpress(
            Object mailList, String name, boolean isMale, String nameAlphabet, Object occupation, String postCode,
            Object prefecture, String address1, String address2, boolean isOverseasAddress, Object nearestStation,
            boolean mailMagazine, Object homePhoneNumber, Object mobilePhoneNumber, Object officePhoneNumber,
            Object officeName, Object cardType, Object seatType, boolean isIcCardRegistered, Object icCardIdi,
            Object emergencyContactName, Object emergencyContactPhone, Object companyName, Object departmentName,
            Object workPhoneNumber, boolean noticeAccepted, Object membershipStatus) {
        return send(form("RSWP350A105", "RSWP350AIDA013")
                .with("mailList", GSON.toJson(mailList)).with("name", name).with("isMale", isMale)
                .with("nameAlphabet", nameAlphabet).with("occupation", occupation).with("postCode", postCode)
                .with("prefecture", prefecture).with("address1", address1).with("address2", address2)
                .with("isOverseasAddress", isOverseasAddress).with("nearestStation", nearestStation)
                .with("mailMagazine", mailMagazine).with("homePhoneNumber", homePhoneNumber)
                .with("mobilePhoneNumber", mobilePhoneNumber).with("officePhoneNumber", officePhoneNumber)
                .with("officeName", officeName).with("cardType", cardType).with("seatType", seatType)
                .with("isIcCardRegistered", isIcCardRegistered).with("icCardIdi", icCardIdi)
                .with("emergencyContactName", emergencyContactName).with("emergencyContactPhone", emergencyContactPhone)
                .with("companyName", companyName).with("departmentName", departmentName)
                .with("workPhoneNumber", workPhoneNumber).with("noticeAccepted", noticeAccepted)
                .with("membershipStatus", membershipStatus));
    }

    /**
     * A new phone number, checked before the profile is saved (RSWP350A104 / AIDA230).
     */
    public Observable<Screen> editUserInputCheckForPhoneNumber(String phoneNumber, CredentialType credentialType) {
        return send(form("RSWP350A104", "RSWP350AIDA230").with("phoneNumber", phoneNumber).with("memberType", credentialType.name()));
    }

    /**
     * The code of the one-time page in front (its own action), else the password to unlock the
     * profile (RSWP350A101 / AIDA103).
     */
    public Observable<Screen> editUserInformationScreen(CredentialType credentialType, String password) {
        Action own = ownSubmitAction(password, credentialType);
        if (own != null) {
            return send(own);
        }
        return send(form("RSWP350A101", "RSWP350AIDA103").with("memberType", credentialType.name()).with("password", password));
    }

    /**
     * Re-enters the login password before the profile: on the password page (RSWP350A825) its own
     * action, else RSWP350A101 / AIDA105.
     */
    public Observable<Screen> loginForEditUserInfo(String password, CredentialType credentialType) {
        if (getCurrentScreen() instanceof EditUserInputOnetimeScreen) {
            return send(EditUserInputOnetimeScreen.Companion.createPasswordAction(credentialType, password));
        }
        return send(form("RSWP350A101", "RSWP350AIDA105").with("memberType", credentialType.name()).with("password", password));
    }

    /**
     * The profile's credit card (RSWP350A104 / AIDA216 with the card fields).
     */
    public Observable<Screen> creditCardInput(String cardNumber, String year, String month, String cardholderName) {
        return send(creditCard(form("RSWP350A104", "RSWP350AIDA216"), cardNumber, year, month, cardholderName));
    }

    /**
     * The profile's IC card (RSWP350A104 / AIDA217), or from the IC card list without a number.
     */
    public Observable<Screen> icCardRegistration(String icCardNumber) {
        return send(form("RSWP350A104", "RSWP350AIDA217").with("icCardNumber", icCardNumber));
    }

    /**
     * The IC card list saved with whether the EX IC card shows first (RSWP350A104 / AIDA218).
     */
    public Observable<Screen> icCardRegistration(boolean isDefaultIcDisplay) {
        return send(form("RSWP350A104", "RSWP350AIDA218").with("icDefaultDisplayFlg", isDefaultIcDisplay));
    }

    /**
     * The profile form again from a card or code page (RSWP350A104 / AIDA201).
     */
    public Observable<Screen> navigateToEditUserInformation() {
        return send(form("RSWP350A104", "RSWP350AIDA201"));
    }

    public Observable<Screen> backCreditToEditUserInfo() {
        return serverBack();
    }

    public Observable<Screen> backIcCardToEditUserInfo() {
        return serverBack();
    }

    public Observable<Screen> backSmsToEditUserInfo() {
        return serverBack();
    }

    public Observable<Screen> backFromOnetimePassword() {
        return serverBack();
    }

    /**
     * Unsubscribing (RSWP350A201 / AIDA201 EXPRESS and J-WEST, RSWP350A211 / AIDA211 SMART_EX):
     * the password or a one-time page first.
     */
    public Observable<Screen> requestUnsubscribe(CredentialType credentialType) {
        return send(credentialType == CredentialType.SMART_EX
                ? form("RSWP350A211", "RSWP350AIDA211") : form("RSWP350A201", "RSWP350AIDA201"));
    }

    public Observable<UnsubscribeConfirmScreen> requestUnsubscribeConfirm(CredentialType credentialType) {
        return as(send(credentialType == CredentialType.SMART_EX
                ? form("RSWP350A211", "RSWP350AIDA212") : form("RSWP350A201", "RSWP350AIDA202")), UnsubscribeConfirmScreen.class);
    }

    /**
     * The password for unsubscribing: on the password page (RSWP350A825) its own action, else
     * RSWP350A201 / AIDA203 (RSWP350A211 / AIDA213 for SMART_EX).
     */
    public Observable<Screen> authenticatePassword(String password, CredentialType credentialType) {
        if (getCurrentScreen() instanceof EditUserInputOnetimeScreen) {
            return send(EditUserInputOnetimeScreen.Companion.createPasswordAction(credentialType, password));
        }
        return send((credentialType == CredentialType.SMART_EX
                ? form("RSWP350A211", "RSWP350AIDA213") : form("RSWP350A201", "RSWP350AIDA203")).with("password", password));
    }

    public Observable<Screen> executeUnsubscribe(CredentialType credentialType) {
        return send(UnsubscribeConfirmScreen.Companion.createUnsubscribeAction(credentialType));
    }

    /**
     * The linking state of the external IDs from the menu (RSWP120A101 / AIDA041).
     */
    public Observable<Screen> getExternalIdLinkingScreen() {
        return send(form("RSWP120A101", "RSWP120AIDA041"));
    }

    public Observable<LinkConfirmationScreen> confirmExternalIdLink(Object service) {
        return as(send(form("RSWP380A101", "RSWP380AIDA101").with("service", GSON.toJson(service))), LinkConfirmationScreen.class);
    }

    public Observable<UnlinkConfirmationScreen> confirmExternalIdUnlink(Object service) {
        return as(send(form("RSWP380A101", "RSWP380AIDA111").with("service", GSON.toJson(service))), UnlinkConfirmationScreen.class);
    }

    /**
     * The external site's linking page for the browser (RSWP380A102 / AIDA102).
     */
    public Observable<Uri> startExternalIdLinking() {
        return Observable.fromCallable(() -> Uri.parse(navigatorManager.pageUrl(form("RSWP380A102", "RSWP380AIDA102"))));
    }

    /**
     * Goes on from the linking result the external site handed back through the app link.
     */
    public Observable<Screen> completeExternalIdLinking(ExternalIdLinkApiResponse response) {
        return navigatorManager.openResponse(response);
    }

    public Observable<Screen> cancelExternalIdLinking() {
        return send(form("RSWP380A102", "RSWP380AIDA103"));
    }

    public Observable<Screen> executeExternalIdUnlinking() {
        return send(form("RSWP380A112", "RSWP380AIDA112"));
    }

    //============================================================
    // Account: ride IC, purchase history, ride and ticket QR (RSWP230, RSWP270, RSWP360)
    //============================================================

    /**
     * The ride IC cards from the menu (RSWP120A101 / AIDA013).
     */
    public Observable<RideIcCardInfoScreen> rideIcCardInfoScreen() {
        return as(send(form("RSWP120A101", "RSWP120AIDA013")), RideIcCardInfoScreen.class);
    }

    /**
     * The purchase history from the menu (RSWP120A101 / AIDA014).
     */
    public Observable<Screen> historyTransitionScreen() {
        return send(form("RSWP120A101", "RSWP120AIDA014"));
    }

    /**
     * The purchases on the history page (RSWP360A101 / AIDA101).
     */
    public Observable<List<PurchaseHistory>> getPurchaseHistoryList() {
        return as(send(form("RSWP360A101", "RSWP360AIDA101")), PurchaseHistoryScreen.class).map(PurchaseHistoryScreen::getHistories);
    }

    /**
     * The member's ride IC cards as listed (the IC card list page's register action).
     */
    public Observable<Screen> registerRideIcCards(List<? extends IcCard> icCards) {
        return send(current(RideIcCardInfoScreen.class).createRegisterAction(icCards));
    }

    /**
     * The IC cards of the passengers of the reservation (the ride IC page's tickets action).
     */
    public Observable<Screen> specifyRideIC(List<IndividualTicket> tickets) {
        return send(current(RideICSpecifiedScreen.class).createTicketsAction(tickets));
    }

    public Observable<Screen> backToRideIC() {
        return serverBack();
    }

    /**
     * The ride QR: risk-based check first (the QR page's initial action).
     */
    public Observable<Screen> riskBaseAuthenticationFromRideQr() {
        return send(RideQrInfoScreen.Companion.createInitialAction());
    }

    //============================================================
    // Train search, products and seats (RSWP200 new / RSWP240 change)
    //============================================================

    /**
     * Searches trains by time with the conditions of the search page.
     */
    public Observable<Screen> searchByTrainTime(TrainTimeSearchParameter parameter) {
        return send(latest(TrainTimeSearchScreen.class).createSearchAction(parameter));
    }

    /**
     * Searches trains with non-reserved cars: the search page's time search for the chosen day
     * (yyyyMMdd), time and stations, asking for non-reserved seats.
     */
    public Observable<Screen> getNonReservedSeatTrainList(TrainNonReservedSeatSearchParameter parameter) {
        TrainTimeSearchParameter search = new TrainTimeSearchParameter();
        String date = parameter.getSearchDate();
        search.setBoardingYear(date.substring(0, 4));
        search.setBoardingMonth(date.substring(4, 6));
        search.setBoardingDay(date.substring(6, 8));
        search.setDepartureHour(parameter.getSearchHour());
        search.setDepartureMinute(parameter.getSearchMinute());
        search.setArrival(false);
        search.setDepartureStationCode(parameter.getDepartureStationCode());
        search.setArrivalStationCode(parameter.getArrivalStationCode());
        search.setSeatType(EquipmentCode.FREE.getCode());
        return send(latest(TrainTimeSearchScreen.class).createSearchAction(search));
    }

    /**
     * Searches again from the train list with new conditions.
     */
    public Observable<Screen> getReSearchTrainListScreen(TrainTimeSearchParameter parameter) {
        return send(current(TrainListScreen.class).buildSearchAction(parameter));
    }

    /**
     * Searches by train number with the conditions of the number search page.
     */
    public Observable<Screen> trainListScreen(TrainNumberSearchParameter parameter) {
        return send(latest(TrainNumberSearchScreen.class).createSearchAction(parameter));
    }

    public Observable<Screen> searchPreviousTrains() {
        return send(current(TrainListScreen.class).buildPrevAction());
    }

    public Observable<Screen> searchNextTrains() {
        return send(current(TrainListScreen.class).buildNextAction());
    }

    /**
     * The train list once more (the list's refresh action).
     */
    public Observable<TrainListScreen> requestTrainList() {
        return as(send(current(TrainListScreen.class).buildRefreshAction()), TrainListScreen.class);
    }

    /**
     * On from a notice page between the search and its list (the notice page's AIDA081).
     */
    public Observable<Screen> navigateToTrainList() {
        return send(fromHere(family() + "AIDA081"));
    }

    /**
     * The delay notice of the searched trains (the search page's AIDA082).
     */
    public Observable<Screen> navigateToDelayConfirm() {
        return send(fromHere(family() + "AIDA082"));
    }

    /**
     * Sends the action a list row built (select a train, a transfer, a product row).
     */
    public Observable<Screen> selectTrain(Action action) {
        return send(action);
    }

    /**
     * Back to the product page kept in the history.
     */
    public Observable<ProductSelectScreen> getProductSelectScreen() {
        return as(send(new LocalBackAction()), ProductSelectScreen.class);
    }

    /**
     * Asks for the seat map of the chosen product (the seat actions' seat-change ids).
     */
    public Observable<Screen> selectProduct(String productValue, String seatOptionValue, boolean isSpecial, Object flowType, boolean isDelay) {
        return send(seatAction(productValue, seatOptionValue, false, true));
    }

    /**
     * Chooses a seat option of the product and holds its seats.
     */
    public Observable<Screen> selectSeatOption(String productValue, String seatOptionValue, boolean seatSeparateSelected, Object flowType, boolean isDelay) {
        return send(seatAction(productValue, seatOptionValue, seatSeparateSelected, false));
    }

    /**
     * The product page's seat action for the chosen product: the secondary one for a green
     * product, the primary one otherwise; a non-reserved product ("3...") reserves no seat. The
     * product's value holds its equipment code as the second comma-separated field (as
     * ReserveActivity reads it), sent as the request's equipment code.
     */
    private Action seatAction(String productValue, String seatOptionValue, boolean seatSeparateSelected, boolean changeSeat) {
        ProductSelectScreen screen = current(ProductSelectScreen.class);
        String[] fields = productValue.split(",");
        String equipmentCode = fields.length > 1 ? fields[1] : null;
        boolean green = equipmentCode != null && EquipmentCode.Companion.fromCode(equipmentCode).getSeatType() == SeatType.GREEN;
        Action action = green ? screen.createSecondarySeatAction(null, seatOptionValue, seatSeparateSelected, changeSeat, true)
                : screen.createPrimarySeatAction(null, seatOptionValue, seatSeparateSelected, changeSeat, !productValue.startsWith("3"));
        ((NewReserveApiRequest) action.getApiRequest()).setEquipmentCode(equipmentCode);
        return action;
    }

    /**
     * The seat map of the chosen product (the product page's AIDA060 with the seat conditions).
     */
    public Observable<Screen> requestSeats(Object parameter, Object flow) {
        return send(fromHere(family() + "AIDA060").with("seatCondition", GSON.toJson(parameter)));
    }

    /**
     * Another car of the seat map (the seat page's AIDA061).
     */
    public Observable<Screen> showOtherCarSeats(Object carNumber) {
        return send(fromHere(family() + "AIDA061").with("carNumber", carNumber));
    }

    /**
     * Goes on past a conflicting reservation (the conflict page's next action for the chosen next
     * type, ContinueConflictScreenFunction). Before a product is chosen (the conflict of a train, or
     * of the non-reserved search) there is no equipment yet: it goes on as for non-reserved seats.
     */
    public Observable<Screen> confirmConflictReservation(Object equipmentCode, Object nextType, Object flowType) {
        boolean isChangeFlow = String.valueOf(flowType).contains("CHANGE");
        EquipmentCode code = equipmentCode != null ? (EquipmentCode) equipmentCode : EquipmentCode.FREE;
        return queryScreen().cast(ReserveConflictScreen.class).flatMap(new ContinueConflictScreenFunction(
                code, this, isChangeFlow, (ReserveConflictViewModel.NextType) nextType));
    }

    /**
     * Reloads a train list before it is shown (the list's refresh action).
     */
    public Observable<Screen> refresh(Screen screen) {
        return navigatorManager.navigate(screen, ((TrainListScreen) screen).buildRefreshAction());
    }

    /**
     * The reservation confirmation of the held seats (the hold page's confirm action), or of a
     * non-reserved seat (the non-reserved confirm page's confirm action without seat selection).
     */
    public Observable<Screen> navigateToReserveConfirm() {
        Screen screen = getCurrentScreen();
        if (screen instanceof NonReservedSeatConfirmScreen) {
            return send(((NonReservedSeatConfirmScreen) screen).buildConfirmAction(false));
        }
        return send(current(ReserveTempHoldingScreen.class).createConfirmAction());
    }

    /**
     * The next step of a confirm page (its family's AIDA100); on the non-reserved confirm page,
     * its confirm action asking to select a seat.
     */
    public Observable<Screen> nextScreen() {
        Screen screen = getCurrentScreen();
        if (screen instanceof NonReservedSeatConfirmScreen) {
            return send(((NonReservedSeatConfirmScreen) screen).buildConfirmAction(true));
        }
        return send(fromHere(family() + "AIDA100"));
    }

    /**
     * Goes on from the hold or pre-order page: the pre-order's next action, or the hold's basic
     * action.
     */
    public Observable<Screen> fetchNextScreen(boolean isPreOrder) {
        Screen screen = getCurrentScreen();
        if (isPreOrder && screen instanceof PreOrderAdvanceInformationScreen) {
            return send(((PreOrderAdvanceInformationScreen) screen).createNextAction());
        }
        return send(current(ReserveTempHoldingScreen.class).createBasicAction());
    }

    /**
     * Continues a booking from the hold page: the basic action, or the special-discount page's
     * next action.
     */
    public Observable<Screen> continueReservation(boolean flag) {
        Screen screen = getCurrentScreen();
        if (screen instanceof SpecialDiscountInfoScreen) {
            return send(((SpecialDiscountInfoScreen) screen).buildNextAction());
        }
        return send(current(ReserveTempHoldingScreen.class).createBasicAction());
    }

    /**
     * The held seats once more (the hold page's confirm action).
     */
    public Observable<Screen> fetchTempHolding() {
        return send(current(ReserveTempHoldingScreen.class).createConfirmAction());
    }

    /**
     * Another ticket type for the held seats (the hold page's ticket action).
     */
    public Observable<Screen> selectTicketType(ReserveTicketType ticketType) {
        return send(current(ReserveTempHoldingScreen.class).createTicketAction(ticketType));
    }

    /**
     * Books the held seats (the confirm page's AIDA931 with the card's security code).
     */
    public Observable<Screen> completeReservation(CredentialType credentialType, String securityCode, Object cautionFlag) {
        return send(fromHere(family() + "AIDA931").with("memberType", credentialType.name())
                .with("securityCode", securityCode).with("cautionFlag", cautionFlag));
    }

    //============================================================
    // Pre-orders, changes, refunds (RSWP200/RSWP240, RSWP230, RSWP250)
    //============================================================

    public Observable<Screen> confirmPreOrderAdvanceInformation() {
        return send(current(PreOrderAdvanceInformationScreen.class).createNextAction());
    }

    public Observable<Screen> backFromPreOrderAdvanceInformation() {
        return serverBack();
    }

    public Observable<Screen> backFromPreOrder() {
        return serverBack();
    }

    /**
     * Changes the reservation on the detail page (RSWP230A101 / AIDA010): the seats are held for
     * the change.
     */
    public Observable<ReserveTempHoldingScreen> changeReservation() {
        return as(send(form("RSWP230A101", "RSWP230AIDA010")), ReserveTempHoldingScreen.class);
    }

    /**
     * Starts a change of the reservation (RSWP230A101 / AIDA011): the search, or the special
     * discount page.
     */
    public Observable<Screen> startChangeReservation() {
        return send(form("RSWP230A101", "RSWP230AIDA011"));
    }

    public Observable<Screen> startChangeReservationWithSpecialDiscount(SpecialDiscountChangeType changeType, SelectEquipmentType equipmentType) {
        return send(current(SpecialDiscountInfoScreen.class).buildChangeAction(changeType, equipmentType));
    }

    /**
     * Whether the itinerary can still be changed (RSWP230A101 / AIDA012).
     */
    public Observable<Screen> fetchItineraryChangeable() {
        return send(form("RSWP230A101", "RSWP230AIDA012"));
    }

    /**
     * Back from the product page reached from the special discount page: to that page, or with seats
     * held on to the hold, which a round trip keeps and a one-way confirms (BackFromProductSelectFunction).
     */
    public Observable<Screen> returnToReserveScreen(boolean isRoundTrip, boolean isSpecialDiscount) {
        return queryScreen().cast(ProductSelectScreen.class)
                .flatMap(new BackFromProductSelectFunction(isSpecialDiscount, this, isRoundTrip));
    }

    /**
     * Back from a booking step: to the dashboard (the menu) or one page back on the server.
     */
    public Observable<Screen> back(boolean isNonReservedSeat, boolean isToDashboard) {
        return isToDashboard ? send(menuAction()) : serverBack();
    }

    /**
     * Refunds the reservation shown (RSWP230A101 / AIDA049): the fee, or the confirmation.
     */
    public Observable<Screen> requestRefund() {
        return send(form("RSWP230A101", "RSWP230AIDA049"));
    }

    /**
     * The refund's confirmation after its fee (RSWP250A101 / AIDA101).
     */
    public Observable<Screen> requestRefundConfirm() {
        return send(form("RSWP250A101", "RSWP250AIDA101"));
    }

    /**
     * Refunds a part of the passengers (RSWP250A101 / AIDA110): the fee of that part.
     */
    public Observable<Screen> refundPart() {
        return send(form("RSWP250A101", "RSWP250AIDA110"));
    }

    /**
     * Carries out the refund (RSWP250A102 / AIDA102).
     */
    public Observable<Screen> refund(Object memberType) {
        return send(form("RSWP250A102", "RSWP250AIDA102").with("memberType", memberType));
    }

    /**
     * The passengers to refund (RSWP250A110 / AIDA111).
     */
    public Observable<Screen> requestRefundParts(List<?> refundList) {
        return send(form("RSWP250A110", "RSWP250AIDA111").with("refundList", GSON.toJson(refundList)));
    }

    /**
     * Carries out the part refund after the member's password (RSWP250A111 / AIDA112).
     */
    public Observable<Screen> login(String id, String securityCode) {
        return send(form("RSWP250A111", "RSWP250AIDA112").with("loginId", id).with("password", securityCode));
    }

    /**
     * Home after a booking: the dashboard (the menu), a new booking (the time search) or the
     * reservation list.
     */
    public Observable<Screen> fetchHomeScreen(ReserveActivity.HomeBackType homeBackType, LocalizeLanguage language) {
        switch (homeBackType) {
            case ToReserveList:
                return getReservationListScreen().cast(Screen.class);
            case ToNewReserve:
            case ToNewReserveAnother:
                return trainSearchScreen().cast(Screen.class);
            default:
                return menuScreenObservable().cast(Screen.class);
        }
    }

    /**
     * Ride with IC after a booking (the complete page's secondary action), or from the reservation
     * (RSWP230A101 / AIDA013).
     */
    public Observable<Screen> requestRideIC(boolean fromCompletedReservation) {
        Screen screen = getCurrentScreen();
        if (fromCompletedReservation && screen instanceof ReserveCompleteScreen) {
            return send(((ReserveCompleteScreen) screen).buildSecondaryAction());
        }
        return send(form("RSWP230A101", "RSWP230AIDA013"));
    }

}
