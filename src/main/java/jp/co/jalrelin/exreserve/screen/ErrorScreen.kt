/*
 * Models an error screen from a parsed API response. At construction it picks one button from the
 * message id, the page type and the response's display flags. Later it turns that button into a
 * follow-up Action on demand. getButtonAction dispatches on buttonType to one of three builders,
 * and two of them map the response's controlId to a request type and a code pair; an unlisted
 * controlId yields null. isBackToLoginOnly is true only for BACK_TO_LOGIN outside the listed
 * initial controls and RSWP120Control. For example, a null controlId gives true, and
 * RSWP100Control gives false.
 */
package jp.co.jalrelin.exreserve.screen

import jp.co.jalrelin.exreserve.localize.LocalizeConverter
import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.action.BackAction
import jp.co.jalrelin.exreserve.model.action.MenuAction
import jp.co.jalrelin.exreserve.model.enums.ErrorButtonType
import jp.co.jalrelin.exreserve.model.enums.PageType
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.request.AuthApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.ExternalIdLinkApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.HistoryApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyCustomerApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.NewReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.SignUpApiRequest

import timber.log.Timber

/**
 * Subclasses supply the remaining Screen behaviour. This class owns only the error message and
 * button logic.
 */
abstract class ErrorScreen(page: ParsedPage) : Screen(page) {

    /**
     * A null response or controlId gives false here. In the next flag, let is called without a
     * safe call, so a null controlId reaches the when block and falls to else, giving true.
     */
    private val isRswp120Control: Boolean =
        page.apiResponse?.controlId == "RSWP120Control"

    /**
     * 初期Controlでないかどうか？
     * RSWP100Control、RSWP110Control、RSWP130Control の場合に false を返却する。
     */
    private val isNotInitialControl: Boolean =
        page.apiResponse?.controlId.let { controlId ->
            when (controlId) {
                "RSWP100Control", "RSWP110Control", "RSWP130Control" -> false
                else -> true
            }
        }

    /**
     * Only localize can change this value after construction.
     */
    var messageId: String? = page.apiResponse?.messageId
        private set
    var buttonType: ErrorButtonType
        private set

    /**
     * The checks run in order and the first match wins. An empty or null message id overrides
     * everything, then an unrecoverable page type does. After that, the back, menu and end flags
     * are tested in that order. For example, a back flag of "0" with a menu flag of "1" gives
     * MENU. The end flag and the final else give the same result, so BACK_TO_LOGIN is the default.
     * The type is computed from the untranslated id and is not recomputed by localize.
     */
    init {
        buttonType = if (messageId.isNullOrEmpty()) {
            // messageIdがnullまたは空の場合
            ErrorButtonType.BACK_TO_LOGIN
        } else if (page.pageType == PageType.UNRECOVERABLE_ERROR) {
            ErrorButtonType.BACK_TO_LOGIN
        } else if ("1" == page.apiResponse?.retButtonDisplayFlag) {
            ErrorButtonType.BACK
        } else if ("1" == page.apiResponse?.menuButtonDisplayFlag) {
            ErrorButtonType.MENU
        } else if ("1" == page.apiResponse?.endButtonDisplayFlag) {
            ErrorButtonType.BACK_TO_LOGIN
        } else ErrorButtonType.BACK_TO_LOGIN
    }

    /**
     * メニュー画面へ戻るアクションを作成
     */
    private fun createDefaultMenuAction(): MenuAction? {
        // Uses a fixed code pair regardless of the current page or controlId.
        return MenuAction(AuthApiRequest("RSWP120A101", "RSWP120AIDA902"))
    }

    /**
     * ふつうのメニュー画面へ戻るアクションを作成
     * @param reload MenuActionに渡すフラグ
     */
    private fun createControlMenuAction(reload: Boolean): MenuAction? {
        // A null controlId matches no branch, so the method ends by returning null.
        val controlIdStr =
            if (parsedPage != null) parsedPage?.apiResponse?.controlId else null

        when (controlIdStr) {
            "RSWP120Control" -> {
                // In every branch, the current page's pageId becomes the first request code. Only
                // the request class and the second code vary by controlId.
                val page = parsedPage.pageId
                val menu =
                    MenuAction(AuthApiRequest(page, "RSWP120AIDA901"), reload)
                return menu
            }
            "RSWP340Control" -> {
                val page = parsedPage.pageId
                val menu =
                    MenuAction(ModifyCustomerApiRequest(page, "RSWP340AIDA901"), reload)
                return menu
            }
            "RSWP240Control" -> {
                val page = parsedPage.pageId
                val menu = MenuAction(
                    ModifyReserveApiRequest(page, "RSWP240AIDA901"),
                    reload
                )
                return menu
            }
            "RSWP360Control" -> {
                val page = parsedPage.pageId
                val menu =
                    MenuAction(HistoryApiRequest(page, "RSWP360AIDA901"), reload)
                return menu
            }
            "RSWP380Control" -> {
                val page = parsedPage.pageId
                val menu = MenuAction(
                    ExternalIdLinkApiRequest(page, "RSWP380AIDA901"),
                    reload
                )
                return menu
            }
            "RSWP230Control" -> {
                // レスポンスのpageIdで以降の処理が変わるため、分岐
                val pageId = parsedPage.apiResponse.pageId
                // For RSWP230Control, the second code depends on the response's pageId. If it is
                // one of these four ids, RSWP235AIDA901 is used; any other id, including null,
                // takes the else branch with RSWP230AIDA901.
                val pageArray: Array<String> = arrayOf("RSWP230A804", "RSWP230A806", "RSWP230A807", "RSWP230A812")
                val pageArrayList: List<String> = pageArray.asList()
                when (pageId) {
                    in pageArrayList  -> {
                        val page = parsedPage.pageId
                        val menu = MenuAction(
                            ModifyReserveApiRequest(page, "RSWP235AIDA901"),
                            reload
                        )
                        return menu
                    }
                    // 上記以外
                    else -> {
                        val page = parsedPage.pageId
                        val menu = MenuAction(
                            ModifyReserveApiRequest(page, "RSWP230AIDA901"),
                            reload
                        )
                        return menu
                    }
                }
            }
            "RSWP350Control" -> {
                val page = parsedPage.pageId
                val menu = MenuAction(
                    ModifyCustomerApiRequest(page, "RSWP350AIDA901"),
                    reload
                )
                return menu
            }
            "RSWP250Control" -> {
                val page = parsedPage.pageId
                val menu = MenuAction(
                    ModifyReserveApiRequest(page, "RSWP250AIDA901"),
                    reload
                )
                return menu
            }
            "RSWP200Control" -> {
                val page = parsedPage.pageId
                val menu =
                    MenuAction(NewReserveApiRequest(page, "RSWP200AIDA901"), reload)
                return menu
            }
            "RSWP270Control" -> {
                val page = parsedPage.pageId
                val menu = MenuAction(
                    ModifyReserveApiRequest(page, "RSWP270AIDA901"),
                    reload
                )
                return menu
            }
        }
        // Callers must handle null here, since getButtonAction and getMenuAction both pass this
        // result straight through.
        return null
    }

    /**
     * 一つ前の画面へ戻るアクションを作成
     */
    private fun createBackAction(): BackAction? {
        // backToMenu is true only when resultCode is exactly 30, and a null resultCode gives
        // false. For example, RSWP340Control with resultCode 30 gives the A804/AIDA801 pair, and
        // any other code gives A806/AIDA803.
        val resultCode = parsedPage?.apiResponse?.resultCode
        val backToMenu =
            if (resultCode != null && resultCode == 30) true else false
        // 今のcontrolIdから戻る画面を指定
        val controlIdStr =
            if (parsedPage != null) parsedPage?.apiResponse?.controlId else null
        when (controlIdStr) {
            "RSWP120Control" -> {
                // RSWP120Control, and likewise RSWP250Control, ignores backToMenu and always
                // returns one fixed pair.
                return BackAction(AuthApiRequest("RSWP100A806", "RSWP100AIDA803"))
            }
            "RSWP340Control" -> {
                return if (backToMenu) {
                    BackAction(ModifyCustomerApiRequest("RSWP340A804", "RSWP340AIDA801"))
                } else {
                    BackAction(ModifyCustomerApiRequest("RSWP340A806", "RSWP340AIDA803"))
                }
            }
            "RSWP240Control" -> {
                return if (backToMenu) {
                    BackAction(ModifyReserveApiRequest("RSWP240A804", "RSWP240AIDA801"))
                } else {
                    BackAction(ModifyReserveApiRequest("RSWP240A806", "RSWP240AIDA803"))
                }
            }
            "RSWP360Control" -> {
                return if (backToMenu) {
                    // For RSWP360Control both branches share the second code; only the first code
                    // depends on backToMenu.
                    BackAction(HistoryApiRequest("RSWP360A804", "RSWP360AIDA812"))
                } else {
                    BackAction(HistoryApiRequest("RSWP360A806", "RSWP360AIDA812"))
                }
            }
            "RSWP380Control" -> {
                return if (backToMenu) {
                    BackAction(ExternalIdLinkApiRequest("RSWP380A804", "RSWP380AIDA801"))
                } else {
                    BackAction(ExternalIdLinkApiRequest("RSWP380A806", "RSWP380AIDA803"))
                }
            }
            "RSWP110Control" -> {
                return if (backToMenu) {
                    BackAction(SignUpApiRequest("RSWP110A804", "RSWP110AIDA801"))
                } else {
                    BackAction(SignUpApiRequest("RSWP110A806", "RSWP110AIDA803"))
                }
            }
            "RSWP230Control" -> {
                return if (backToMenu) {
                    BackAction(ModifyReserveApiRequest("RSWP230A804", "RSWP230AIDA801"))
                } else {
                    BackAction(ModifyReserveApiRequest("RSWP230A806", "RSWP230AIDA803"))
                }
            }
            "RSWP350Control" -> {
                return if (backToMenu) {
                    BackAction(ModifyCustomerApiRequest("RSWP350A804", "RSWP350AIDA801"))
                } else {
                    BackAction(ModifyCustomerApiRequest("RSWP350A806", "RSWP350AIDA803"))
                }
            }
            "RSWP250Control" -> {
                return BackAction(ModifyReserveApiRequest("RSWP250A806", "RSWP250AIDA803"))
            }
            "RSWP200Control" -> {
                return if (backToMenu) {
                    BackAction(NewReserveApiRequest("RSWP200A804", "RSWP200AIDA801"))
                } else {
                    BackAction(NewReserveApiRequest("RSWP200A806", "RSWP200AIDA803"))
                }
            }
            "RSWP100Control" -> {
                return if (backToMenu) {
                    BackAction(AuthApiRequest("RSWP100A804", "RSWP100AIDA801"))
                } else {
                    BackAction(AuthApiRequest("RSWP100A806", "RSWP100AIDA803"))
                }
            }
            "RSWP270Control" -> {
                return if (backToMenu) {
                    BackAction(ModifyReserveApiRequest("RSWP270A804", "RSWP270AIDA801"))
                } else {
                    BackAction(ModifyReserveApiRequest("RSWP270A806", "RSWP270AIDA803"))
                }
            }
        }
        // An unlisted or null controlId gives no back action. In that case getButtonAction returns
        // null even though the button type is BACK.
        return null
    }

    /**
     * メッセージの翻訳
     *
     * @param converter 翻訳オブジェクト
     */
    override fun localize(converter: LocalizeConverter) {
        // A null id is left unchanged. Each call passes the current value to translate, so a
        // second call would translate the already translated text.
        messageId?.let { messageId ->
            this.messageId = converter.translate(messageId)
        }
    }

    fun getButtonAction(): Action? {
        Timber.Forest.d("errorButtonType = $buttonType")
        // The choice depends only on buttonType, which is fixed at construction. The menu branch
        // asks for a non-reloading action.
        when (buttonType) {
            ErrorButtonType.BACK -> {
                return this.createBackAction()
            }
            ErrorButtonType.MENU -> {
                return this.createControlMenuAction(false)
            }
            ErrorButtonType.BACK_TO_LOGIN -> {
                return this.createDefaultMenuAction()
            }
            // LOCAL_BACK has no request of its own here.
            else -> Unit
        }
        return null
    }

    /**
     * Uses the same controlId mapping as the MENU button but passes reload as true, so it can
     * return null for unlisted control ids.
     */
    fun getMenuAction(): Action? {
        return this.createControlMenuAction(true)
    }

    /**
     * ログインへ戻るボタンのみの表示かどうかを判断する。
     */
    fun isBackToLoginOnly(): Boolean = buttonType == ErrorButtonType.BACK_TO_LOGIN && !isRswp120Control && isNotInitialControl
}
