package jp.co.jalrelin.exreserve.manager

import io.reactivex.rxjava3.core.Observable
import java.io.IOException
import jp.co.jalrelin.exreserve.api.exreserve.ExReserveApiClient
import jp.co.jalrelin.exreserve.exception.NavigatorErrorException
import jp.co.jalrelin.exreserve.localize.LocalizeConverter
import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.action.LocalBackAction
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.enums.PageType
import jp.co.jalrelin.exreserve.model.navigation.ApiInitialParser
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.model.navigation.NavigatorErrorType
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.ApiRequestBase
import jp.co.jalrelin.exreserve.model.retrofit.ApiResponseBase
import jp.co.jalrelin.exreserve.model.retrofit.request.AuthApiRequest
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.DummyScreen
import jp.co.jalrelin.exreserve.screen.ErrorScreen
import jp.co.jalrelin.exreserve.screen.Screen
import retrofit2.HttpException

/**
 * 画面遷移の管理: 画面の履歴、サーバーとのセッション、接続先
 *
 * Each exchange sends an [Action]'s request, classifies the answer with [ApiInitialParser], builds
 * the [Screen] its page id names through [createScreen] (the app's ScreenRegistry), translates it
 * and puts it on top of the history. An error page is put on the history too, and then reported as
 * a [NavigatorErrorException]; an unreachable server is a NETWORK_ERROR.
 *
 * @param createScreen builds the screen for a classified page, null when none is registered
 */
class NavigatorManager(
    private val apiClient: ExReserveApiClient,
    private val localizeMessageRepository: LocalizeMessageRepository,
    private val createScreen: (ParsedPage, LocalizeMessageRepository) -> Screen?
) {
    private val initialParser = ApiInitialParser()

    private val screens = ArrayList<Screen>()

    /**
     * The screen on top of the history, null before the first exchange.
     */
    val currentScreen: Screen?
        @Synchronized get() = screens.lastOrNull()

    /**
     * The latest screen of [type] in the history, null when there is none.
     */
    @Synchronized
    fun latestScreen(type: Class<out Screen>): Screen? = screens.lastOrNull { type.isInstance(it) }

    /**
     * True once a base URL has been set.
     */
    var isBaseUrlSetFirstTimeInitialized: Boolean = false
        private set

    fun setBaseUrl(url: String?) {
        apiClient.setBaseUrl(url)
        isBaseUrlSetFirstTimeInitialized = true
    }

    fun setHostNumber(hostNumber: String?) {
        apiClient.setHostNumber(hostNumber)
    }

    /**
     * A new connection for the base URL and host number set now; the session cookies go with the
     * old one.
     */
    fun reloadClient() {
        apiClient.reload()
    }

    /**
     * Ends the server session: the cookies and the screen history are dropped.
     */
    fun resetSession() {
        apiClient.reload()
        clearScreenHistory()
    }

    /**
     * The browser address of [request]'s page, the request carrying the current screen's session
     * fields like any other.
     */
    fun pageUrl(request: ApiRequestBase): String {
        request.applyResponse(
            currentScreen?.parsedPage?.apiResponse,
            request.controlId,
            request.pageId,
            request.actionId,
            request.dataStoreId
        )
        return apiClient.pageUrl(request)
    }

    @Synchronized
    fun clearScreenHistory() {
        screens.clear()
    }

    /**
     * Logs in from the login page (RSWP100A201 / RSWP100AIDA001) on a new screen history.
     *
     * @param isOrMode whether the app runs in or-mode
     * @param code the route-search key, "" for none
     */
    fun login(
        isOrMode: Boolean,
        credentialType: CredentialType,
        id: String,
        password: String,
        code: String
    ): Observable<Screen> {
        val request = AuthApiRequest("RSWP100Control", "RSWP100A201", "RSWP100AIDA001").apply {
            setLoginId(id)
            setPassword(password)
            setMemberType(credentialType.name)
            setOrMode(if (isOrMode) "1" else "0")
            setSearchKey(code)
        }
        return Observable.defer {
            clearScreenHistory()
            exchange(null, request)
        }
    }

    /**
     * Opens a page the server answered outside this client (the external-ID sign-in result an app
     * link carries) on a new screen history.
     */
    fun openResponse(response: ApiResponseBase): Observable<Screen> {
        return Observable.defer {
            clearScreenHistory()
            open(initialParser.parse(null, response))
        }
    }

    /**
     * Moves from [screen] with [action]. A [LocalBackAction] sends nothing: it drops the top
     * screen and gives the one below it.
     */
    fun navigate(screen: Screen?, action: Action?): Observable<Screen> {
        if (action is LocalBackAction) {
            return Observable.fromCallable { popScreen() }
        }
        if (action == null) {
            return Observable.error(NavigatorErrorException(NavigatorError.createSystemError(null)))
        }
        return Observable.defer { exchange(screen, action.apiRequest) }
    }

    @Synchronized
    private fun popScreen(): Screen {
        if (screens.size < 2) {
            throw NavigatorErrorException(NavigatorError.createSystemError(null))
        }
        screens.removeAt(screens.size - 1)
        return screens.last()
    }

    @Synchronized
    private fun pushScreen(screen: Screen) {
        screens.add(screen)
    }

    /**
     * The request takes the session fields of the screen's response; the ids the action set stay.
     */
    private fun exchange(screen: Screen?, request: ApiRequestBase): Observable<Screen> {
        request.applyResponse(
            screen?.parsedPage?.apiResponse,
            request.controlId,
            request.pageId,
            request.actionId,
            request.dataStoreId
        )
        return apiClient.send(request)
            .onErrorResumeNext { throwable: Throwable ->
                if (throwable is IOException || throwable is HttpException) {
                    Observable.error(
                        NavigatorErrorException(NavigatorError(NavigatorErrorType.NETWORK_ERROR, null, null))
                    )
                } else {
                    Observable.error(throwable)
                }
            }
            .flatMap { response -> open(initialParser.parse(request, response)) }
    }

    private fun open(page: ParsedPage): Observable<Screen> {
        val screen = createScreen(page, localizeMessageRepository)
            ?: return Observable.error(NavigatorErrorException(NavigatorError.createSystemError(null)))
        screen.localize(LocalizeConverter(LocalizeLanguageManager.getCurrentLanguage()))
        // A relay page shows nothing: it moves straight on with its own action.
        if (screen is DummyScreen) {
            screen.createAction()?.let { return navigate(screen, it) }
        }
        pushScreen(screen)
        if (screen is ErrorScreen) {
            return Observable.error(
                NavigatorErrorException(
                    NavigatorError(errorType(page.pageType), page.apiResponse?.messageId, screen.buttonType)
                )
            )
        }
        return Observable.just(screen)
    }

    /**
     * The error kind of an error page: each listed page type names its own kind, an unrecoverable
     * page is a failure.
     */
    private fun errorType(pageType: PageType): NavigatorErrorType = when (pageType) {
        PageType.ALERT_ERROR -> NavigatorErrorType.ALERT_ERROR
        PageType.ALERT_CARD_INPUT_INVALID -> NavigatorErrorType.ALERT_CARD_INPUT_INVALID
        PageType.FAILED_CARD_INPUT_INVALID -> NavigatorErrorType.FAILED_CARD_INPUT_INVALID
        PageType.SORRY_ERROR -> NavigatorErrorType.SORRY_ERROR
        PageType.UN_AGREE_EXIC_ERROR -> NavigatorErrorType.UN_AGREE_EXIC_ERROR
        PageType.TRAINS_CURRENTLY_SUSPENDED_FOR_SALE -> NavigatorErrorType.TRAINS_CURRENTLY_SUSPENDED_FOR_SALE
        PageType.CREDIT_CARD_EXPIRED -> NavigatorErrorType.CREDIT_CARD_EXPIRED
        PageType.MAXIMUM_RESERVED_COUNT -> NavigatorErrorType.MAXIMUM_RESERVED_COUNT
        PageType.CREDIT_CARD_ROMAN_NAME_UNREGISTERED -> NavigatorErrorType.CREDIT_CARD_ROMAN_NAME_UNREGISTERED
        else -> NavigatorErrorType.FAILED_ERROR
    }
}
