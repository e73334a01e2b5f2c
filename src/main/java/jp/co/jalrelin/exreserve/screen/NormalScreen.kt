/*
 * Provides the base for screens whose next page follows from one fixed API call: it maps the
 * current page ID to a request and wraps it in a MenuAction. At construction it reads the system
 * date, the system time and a note-derived caption from the page's API response. These values are
 * null, or the caption is built from a null note, when the response is not an ApiResponseBase. The
 * remaining methods each read the page's response on their own and need no particular call order:
 * saveCookie stores the risk-based cookie, parseSystemDate combines date and time, and isError
 * checks for a server message.
 */
package jp.co.jalrelin.exreserve.screen

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import jp.co.jalrelin.exreserve.localize.LocalizeConverter
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.action.MenuAction
import jp.co.jalrelin.exreserve.model.config.Binary
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.ApiRequestBase
import jp.co.jalrelin.exreserve.model.retrofit.ApiResponseBase
import jp.co.jalrelin.exreserve.model.retrofit.request.AuthApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.ExternalIdLinkApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.HistoryApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyCustomerApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.NewReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.SignUpApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.response.ICookieInfoResponse
import jp.co.jalrelin.exreserve.realm.RiskBasedDataManager
import jp.co.jalrelin.exreserve.realm.RiskBasedDataManagerImpl
import jp.co.jalrelin.exreserve.realm.model.RiskBasedCookie
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository

/**
 * 遷移先画面がAPIをコールしたら一義的に次の画面が決まるパターンの画面
 */
abstract class NormalScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : Screen(page) {
    /**
     * 基本APIのレスポンスから生成されるデータ
     */
    val systemDate =
        (page.apiResponse as? ApiResponseBase)?.systemDate

    /**
     * Like systemDate, this is null when the page's response is not an ApiResponseBase;
     * parseSystemDate appends it to systemDate before parsing.
     */
    val systemTime =
            (page.apiResponse as? ApiResponseBase)?.systemTime
    /**
     * Each screen instance creates its own manager, and saveCookie is its only user in this class.
     */
    private val riskBasedDataManager: RiskBasedDataManager = RiskBasedDataManagerImpl()
    /**
     * Resolved once at construction: the response's note, or null when the response is not an
     * ApiResponseBase, is looked up in the repository and wrapped, and noticeMessages later shows
     * it only when it is valid.
     */
    val caption: Caption = Caption(localizeMessageRepository.findMessage((page.apiResponse as? ApiResponseBase)?.note))

    /**
     * The page's notice as the lines of a message area: its caption, none when it has none.
     */
    val noticeMessages: List<String>
        get() = listOfNotNull(caption.takeIf { it.isValid }?.value?.toLocalizedString())

    /**
     * Create a model representing an action to proceed to the next page
     *
     * @return Action to proceed to the next screen
     */
    fun createAction(): Action? {
        // Without a page or page ID there is nothing to dispatch on, so there is no action.
        val pageId = page?.pageId ?: return null

        // Stays null for any page ID that no branch below matches, which makes createAction return
        // null.
        var request: ApiRequestBase? = null

        // Branches are tested top to bottom and the first whose prefix matches wins; each builds a
        // request from a control name, the page ID and a third fixed ID chosen per page.
        when {
            pageId.startsWith("RSWP100") -> {
                // Only three RSWP100 pages lead anywhere: for example RSWP100A603 gives an
                // AuthApiRequest ending in RSWP100AIDA607, while RSWP100A604 gets null and
                // therefore no action.
                request = when (pageId) {
                    "RSWP100A602" -> {
                        AuthApiRequest(
                            "RSWP100Control",
                            pageId,
                            "RSWP100AIDA114"
                        )
                    }
                    "RSWP100A603" -> {
                        AuthApiRequest(
                            "RSWP100Control",
                            pageId,
                            "RSWP100AIDA607"
                        )
                    }
                    "RSWP100A605" -> {
                        AuthApiRequest(
                            "RSWP100Control",
                            pageId,
                            "RSWP100AIDA609"
                        )
                    }
                    else -> null
                }
            }
            pageId.startsWith("RSWP110") -> {
                val signUpApiRequest = SignUpApiRequest(
                    "RSWP110Control",
                    pageId,
                    "RSWP110AIDA210"
                )
                // Sign-up requests report which build is running: "1" for the FOREIGN_ANDROID
                // binary and "0" for any other.
                signUpApiRequest.binaryCode =
                    if (Binary.currentBinary() == Binary.FOREIGN_ANDROID) {
                        "1"
                    } else {
                        "0"
                    }

                request = signUpApiRequest
            }
            pageId.startsWith("RSWP120") -> {
                request = AuthApiRequest(
                    "RSWP120Control",
                    pageId,
                    "RSWP120AIDA025"
                )
            }
            // Three prefixes share one reservation request under the RSWP200 control name.
            pageId.startsWith("RSWP200") || pageId.startsWith("RSWP205") || pageId.startsWith("RSWP210") -> {
                request = NewReserveApiRequest(
                    "RSWP200Control",
                    pageId,
                    "RSWP200AIDA901"
                )
            }
            pageId.startsWith("RSWP230") -> {
                // RSWP230A201 to A203 take the RSWP235 ID, so RSWP230A202 yields RSWP235AIDA901;
                // every other RSWP230 page uses RSWP230AIDA901.
                request = when (pageId) {
                    "RSWP230A201", "RSWP230A202", "RSWP230A203" -> {
                        ModifyReserveApiRequest(
                            "RSWP230Control",
                            pageId,
                            "RSWP235AIDA901"
                        )
                    }
                    else -> {
                        ModifyReserveApiRequest(
                            "RSWP230Control",
                            pageId,
                            "RSWP230AIDA901"
                        )
                    }
                }
            }
            pageId.startsWith("RSWP240") -> {
                request = ModifyReserveApiRequest(
                    "RSWP240Control",
                    pageId,
                    "RSWP240AIDA901"
                )
            }
            pageId.startsWith("RSWP250") -> {
                request = ModifyReserveApiRequest(
                    "RSWP250Control",
                    pageId,
                    "RSWP250AIDA901"
                )
            }
            pageId.startsWith("RSWP270") -> {
                // Only the six listed RSWP270 pages get a request, each with RSWP270AIDA901 and
                // its page ID written out literally; any other RSWP270 page yields no action.
                request = when (pageId) {
                    "RSWP270A101" ->
                        ModifyReserveApiRequest(
                            "RSWP270Control",
                            "RSWP270A101",
                            "RSWP270AIDA901"
                        )
                    "RSWP270A104" ->
                        ModifyReserveApiRequest(
                            "RSWP270Control",
                            "RSWP270A104",
                            "RSWP270AIDA901"
                        )
                    "RSWP270A110" ->
                        ModifyReserveApiRequest(
                            "RSWP270Control",
                            "RSWP270A110",
                            "RSWP270AIDA901"
                        )
                    "RSWP270A804" ->
                        ModifyReserveApiRequest(
                            "RSWP270Control",
                            "RSWP270A804",
                            "RSWP270AIDA901"
                        )
                    "RSWP270A806" ->
                        ModifyReserveApiRequest(
                            "RSWP270Control",
                            "RSWP270A806",
                            "RSWP270AIDA901"
                        )
                    "RSWP270A812" ->
                        ModifyReserveApiRequest(
                            "RSWP270Control",
                            "RSWP270A812",
                            "RSWP270AIDA901"
                        )
                    else -> null
                }
            }
            pageId.startsWith("RSWP340") -> {
                request = ModifyCustomerApiRequest(
                        "RSWP340Control",
                        pageId,
                        "RSWP340AIDA901"
                )
            }
            pageId.startsWith("RSWP350") -> {
                // RSWP350A820 picks RSWP350AIDA806 and A830, A840 and A880 pick RSWP350AIDA808;
                // every other page, including the listed A201 and A211, gets RSWP350AIDA901.
                request = when (pageId) {
                    "RSWP350A201", "RSWP350A211" -> {
                        ModifyCustomerApiRequest(
                                "RSWP350Control",
                                pageId,
                                "RSWP350AIDA901"
                        )
                    }
                    "RSWP350A820" -> {
                        ModifyCustomerApiRequest(
                                "RSWP350Control",
                                pageId,
                                "RSWP350AIDA806"
                        )
                    }
                    "RSWP350A830", "RSWP350A840", "RSWP350A880" -> {
                        ModifyCustomerApiRequest(
                                "RSWP350Control",
                                pageId,
                                "RSWP350AIDA808"
                        )
                    }
                    else -> {
                        ModifyCustomerApiRequest(
                                "RSWP350Control",
                                pageId,
                                "RSWP350AIDA901"
                        )
                    }
                }
            }
            pageId.startsWith("RSWP360") -> {
                request = HistoryApiRequest(
                        "RSWP360Control",
                        pageId,
                        "RSWP360AIDA901"
                )
            }
            pageId.startsWith("RSWP380") -> {
                request = ExternalIdLinkApiRequest(
                        "RSWP380Control",
                        pageId,
                        "RSWP380AIDA901"
                )
            }
            pageId.startsWith("RSWP230") -> {
                request = ModifyReserveApiRequest(
                    "RSWP230Control",
                    pageId,
                    "RSWP230AIDA047"
                )
            }
        }

        // Wraps the built request in a MenuAction, or returns null when none was built.
        return request?.let {
            MenuAction(request)
        }
    }

    /**
     * Judge whether the screen is RSWP240 or not
     *
     * @return True if RSWP240
     */
    val isRswp240Page: Boolean
        get() {
            // A missing page or page ID counts as not RSWP240.
            val pageId = page?.pageId ?: return false
            return pageId.startsWith("RSWP240")
        }

    /**
     * Update the [RiskBasedCookie].
     *
     * @param credentialType [CredentialType]
     */
    fun saveCookie(credentialType: CredentialType) {
        // Only responses implementing ICookieInfoResponse carry cookie data; any other page, or a
        // missing response, saves nothing.
        val response = page?.apiResponse ?: return

        if (response !is ICookieInfoResponse) {
            return
        }

        // Missing cookie info becomes empty strings rather than skipping the save, so a cookie
        // with an empty value and an empty expiry is still passed to the manager.
        val cookieData = response.cookieInfo?.cookieData ?: ""
        val cookieDataLimit = response.cookieInfo?.cookieDataLimit ?: ""
        riskBasedDataManager.saveRiskBasedCookie(
            RiskBasedCookie().apply {
                // The credential type decides which member type the cookie is filed under.
                memberType = credentialType.convertToRiskBaseMemberType()
                this.cookieValue = cookieData
                this.expiryDateValue = cookieDataLimit
            }
        )
    }

    /**
     * Joins systemDate and systemTime into one string and parses it with the default locale; a
     * string that does not match the pattern yields null instead of throwing.
     */
    fun parseSystemDate() : Date? {
        val pattern = "yyyyMMddKKmmss"
        val sdf = SimpleDateFormat(pattern, Locale.getDefault())

        return try {
            sdf.parse(systemDate + systemTime)
        } catch (e: ParseException) {
            null
        }
    }

    /**
     * Whether the page's answer carried a server message (messageId). The navigator makes such
     * answers error pages, so a screen it shows normally has none.
     */
    fun isError(): Boolean = !(page?.apiResponse as? ApiResponseBase)?.messageId.isNullOrEmpty()

    /**
     * Nothing is localized at this level; the caption was already resolved through the repository
     * at construction.
     */
    override fun localize(converter: LocalizeConverter) {
    }
}
