/*
 * Turns an API request and response into a ParsedPage by sorting the response into a PageType and,
 * for normal pages, perhaps swapping in a redirect pageId. parse is the only public entry point:
 * it calls resolvePageType first, and calls resolveRedirectPageId only when the result is NORMAL
 * and both objects are non-null. Classification follows a fixed priority: a missing response, then
 * a sorry banner, then result codes tied to specific requests, then message-based errors, and last
 * the pageId categories. The matchers are plain string comparisons on pageId, actionId or seqNo,
 * and the class keeps no state between calls.
 */
package jp.co.jalrelin.exreserve.model.navigation

import jp.co.jalrelin.exreserve.manager.LocalizeLanguageManager
import jp.co.jalrelin.exreserve.model.config.Binary
import jp.co.jalrelin.exreserve.model.enums.PageType
import jp.co.jalrelin.exreserve.model.retrofit.ApiRequestBase
import jp.co.jalrelin.exreserve.model.retrofit.ApiResponseBase
import jp.co.jalrelin.exreserve.realm.legacy.DatabaseManager
import jp.co.jalrelin.exreserve.realm.model.ErrorLevel
import jp.co.jalrelin.exreserve.realm.model.MessageDefine

import timber.log.Timber

/**
 * Apart from its arguments, a result depends only on the current language and the message
 * definition looked up for it.
 */
class ApiInitialParser {

    /**
     * The first request predicate that holds picks the branch, and the response's resultCode picks
     * the target within it. A null or unlisted code falls to else and yields an empty string,
     * meaning no redirect. Example: a request where isRswp270Aida2Page() holds, with resultCode 2,
     * gives RSWP270A101; resultCode 5 gives an empty string.
     */
    private fun resolveRedirectPageId(request: ApiRequestBase, response: ApiResponseBase): String {
        Timber.d("request.pageId: ${request.pageId}, response.pageId: ${response.pageId}")
        when {
            request.isRswp200Or230Page() -> {
                return when (response.resultCode) {
                    0 -> "RSWP270A103"
                    1 -> "RSWP270A101"
                    else -> ""
                }
            }
            request.isRswp270Aida004Page() -> {
                return when (response.resultCode) {
                    0 -> "RSWP270A820"
                    1 -> "RSWP270A101"
                    2 -> "RSWP270A102"
                    else -> ""
                }
            }
            request.isRswp270Aida603Page() -> {
                return when (response.resultCode) {
                    1 -> "RSWP270A101"
                    2 -> "RSWP270A102"
                    3 -> "RSWP270A110"
                    else -> ""
                }
            }
            request.isRswp270Aida006Page() -> {
                return when (response.resultCode) {
                    0 -> "RSWP270A104"
                    1 -> "RSWP270A101"
                    else -> ""
                }
            }
            request.isRswp120Aida013Page() -> {
                return when (response.resultCode) {
                    3 -> "RSWP270A110"
                    else -> ""
                }
            }
            request.isRswp270Aida2Page() -> {
                return when (response.resultCode) {
                    0 -> "RSWP270A820"
                    1, 2 -> "RSWP270A101"
                    3, 4 -> "RSWP270A110"
                    else -> ""
                }
            }
            request.isRswp270Aida805Page() -> {
                return when (response.resultCode) {
                    1 -> "RSWP270A101"
                    3 -> "RSWP270A110"
                    else -> ""
                }
            }
        }
        // Reached when no predicate holds; parse reads the empty result as keeping the response's
        // own pageId.
        return ""
    }

    /**
     * Returns on the first rule that fires, so earlier rules win. For example, a response whose
     * sorry text starts with Sorry is SORRY_ERROR even if it also carries a messageId.
     */
    private fun resolvePageType(request: ApiRequestBase?, response: ApiResponseBase?): PageType {
        response ?: return PageType.UNRECOVERABLE_ERROR
        // The prefix test ignores case. A null sorry gives null == true, which is false, so the
        // check falls through.
        if (response.sorry?.startsWith("Sorry", true) == true) {
            return PageType.SORRY_ERROR
        }
        // resultCode 6 on this login request asks for a retry; any other code goes on to the
        // general rules below.
        if (isSmartExLoginRequest(request)) {
            if (response.resultCode == 6) {
                return PageType.RETRY_SMART_EX_LOGIN
            }
        }
        // The two groups are exclusive because of the else-if, and resultCode 2 maps differently
        // in each. In the first group it depends on Binary.isForeign(); in the second it is
        // UN_AGREE_EXIC_ERROR. The else-if tests the request's pageId, so RSWP100A211 with action
        // RSWP100AIDA008 takes the first branch, while RSWP100A211 with any other action takes the
        // second.
        if (isAgreementRequest008(request) || isAgreementRequest043(request)) {
            if (response.resultCode == 2) {
                return when {
                    Binary.isForeign() -> PageType.UN_AGREE_FOREIGN_MEMBER
                    else -> PageType.UN_AGREE_MEMBERSHIP
                }
            }
        } else if (isAgreementRequest042(request) || isLoginPage(request?.pageId)) {
            if (response.resultCode == 2) {
                return PageType.UN_AGREE_EXIC_ERROR
            }
            if (response.resultCode == 4) {
                return PageType.UN_AGREE_MEMBERSHIP
            }
        }
        // This check does not depend on the agreement block, so a membership request with code 4
        // reaches it unless an earlier rule has already returned.
        if (isMembershipRequest(request)) {
            if (response.resultCode == 4) {
                return when {
                    Binary.isForeign() -> PageType.UN_AGREE_FOREIGN_MEMBER
                    else -> PageType.UN_AGREE_MEMBERSHIP
                }
            }
        }
        // Any non-empty messageId makes the result an error type; the pageId classification at the
        // end is used only when messageId is null or empty.
        if (!response.messageId.isNullOrEmpty()) {
            // These four checks need a request and are skipped when it is null. Each one requires
            // its page/action pair, resultCode 50 and one specific messageId.
            request?.let {
                if (isCreditCardExpired(it, response)) {
                    return PageType.CREDIT_CARD_EXPIRED
                }
                if (isMaximumReservedCount(it, response)) {
                    return PageType.MAXIMUM_RESERVED_COUNT
                }
                if (isCreditCardRomanNameUnregistered(it, response)) {
                    return PageType.CREDIT_CARD_ROMAN_NAME_UNREGISTERED
                }
                if (isTrainsSuspendedForSale(it, response)) {
                    return PageType.TRAINS_CURRENTLY_SUSPENDED_FOR_SALE
                }
            }
            // If no definition is found, messageDefine stays null, and the when below maps that to
            // FAILED_ERROR.
            val messageDefine: MessageDefine? = response.messageId?.let { messageId ->
                DatabaseManager.findMessageDefine(
                    LocalizeLanguageManager.getCurrentLanguage().languageCode,
                    messageId,
                    false
                )
            }
            // Only LEVEL_ALERT and LEVEL_UNDEFINED get their own mapping; every other level, and a
            // missing definition, becomes FAILED_ERROR.
            val errorType = when (messageDefine?.errorLevel) {
                ErrorLevel.LEVEL_ALERT -> PageType.ALERT_ERROR
                ErrorLevel.LEVEL_UNDEFINED -> PageType.UNRECOVERABLE_ERROR
                else -> PageType.FAILED_ERROR
            }
            // When there is a request, the page/action matchers decide; the response's seqNo is
            // consulted only when the request is null.
            val isCardInputInvalid = request?.let {
                isCardInputInvalid50(it, response) || isCardInputInvalid30(it, response)
            } ?: isSeqNoCode50(response)
            if (isCardInputInvalid) {
                // UNRECOVERABLE_ERROR has no card-input variant and is returned unchanged.
                // Example: an alert-level message on RSWP350A105/RSWP350AIDA013 with resultCode 30
                // gives ALERT_CARD_INPUT_INVALID.
                return when (errorType) {
                    PageType.ALERT_ERROR -> PageType.ALERT_CARD_INPUT_INVALID
                    PageType.FAILED_ERROR -> PageType.FAILED_CARD_INPUT_INVALID
                    else -> errorType
                }
            }
            return errorType
        }
        // Order matters here: a login pageId becomes LOGIN before the dummy and normal tests run.
        // A null pageId fails all three tests and becomes UNRECOVERABLE_ERROR.
        return when {
            isLoginPage(response.pageId) -> PageType.LOGIN
            isDummyPage(response.pageId) -> PageType.DUMMY
            isNormalPage(response.pageId) -> PageType.NORMAL
            else -> PageType.UNRECOVERABLE_ERROR
        }
    }

    // RSWP110A308 -> RSWP110AIDA309
    // RSWP110A308 -> RSWP110AIDA312
    // RSWP110A313 -> RSWP110AIDA311
    // RSWP110A313 -> RSWP110AIDA313
    private fun isMembershipRequest(request: ApiRequestBase?): Boolean {
        // A null request never matches, so resolvePageType can pass its nullable request straight
        // in; the same guard opens the other nullable-request matchers.
        request ?: return false
        return (request.pageId == "RSWP110A313"
                && request.actionId == "RSWP110AIDA311") ||
                (request.pageId == "RSWP110A313"
                        && request.actionId == "RSWP110AIDA313") ||
                (request.pageId == "RSWP110A308"
                        && request.actionId == "RSWP110AIDA309") ||
                (request.pageId == "RSWP110A308"
                        && request.actionId == "RSWP110AIDA312")
    }

    // RSWP100A211 -> RSWP100AIDA008
    private fun isAgreementRequest008(request: ApiRequestBase?): Boolean {
        request ?: return false
        return (request.pageId == "RSWP100A211"
                && request.actionId == "RSWP100AIDA008")
    }

    // RSWP100A040 -> RSWP100AIDA041
    // RSWP100A040 -> RSWP100AIDA042
    private fun isAgreementRequest042(request: ApiRequestBase?): Boolean {
        request ?: return false
        return (request.pageId == "RSWP100A040"
                && request.actionId == "RSWP100AIDA041") ||
                (request.pageId == "RSWP100A040"
                        && request.actionId == "RSWP100AIDA042")
    }

    // RSWP100A040 -> RSWP100AIDA043
    // RSWP100A040 -> RSWP100AIDA044
    private fun isAgreementRequest043(request: ApiRequestBase?): Boolean {
        request ?: return false
        return (request.pageId == "RSWP100A040"
                && request.actionId == "RSWP100AIDA043") ||
                (request.pageId == "RSWP100A040"
                        && request.actionId == "RSWP100AIDA044")
    }

    // RSWP200A201 -> RSWP200AIDA106
    // RSWP240A301 -> RSWP240AIDA050
    private fun isTrainsSuspendedForSale(request: ApiRequestBase, response: ApiResponseBase): Boolean {
        // Matches only when the request is one of these pairs and the response has resultCode 50
        // with messageId WMUR0998E; a null resultCode returns false early.
        if ((request.pageId == "RSWP200A201"
                        && request.actionId == "RSWP200AIDA106") ||
                (request.pageId == "RSWP240A301"
                        && request.actionId == "RSWP240AIDA050")) {
            response.resultCode ?: return false
            if (response.resultCode == 50
                    && response.messageId == "WMUR0998E") {
                return true
            }
        }
        return false
    }

    // RSWP120A101 -> RSWP120AIDA001
    private fun isCreditCardExpired(request: ApiRequestBase, response: ApiResponseBase): Boolean {
        // This matcher, isMaximumReservedCount and isCreditCardRomanNameUnregistered share one
        // page/action pair and resultCode 50, so only the messageId tells them apart.
        // resolvePageType tests them in the order expired, maximum count, roman name.
        if (request.pageId == "RSWP120A101"
                && request.actionId == "RSWP120AIDA001") {
            response.resultCode ?: return false
            if (response.resultCode == 50
                    && response.messageId == "WMUR0882E") {
                return true
            }
        }
        return false
    }

    // RSWP120A101 -> RSWP120AIDA001
    private fun isMaximumReservedCount(request: ApiRequestBase, response: ApiResponseBase): Boolean {
        if (request.pageId == "RSWP120A101"
            && request.actionId == "RSWP120AIDA001") {
            response.resultCode ?: return false
            if (response.resultCode == 50
                && response.messageId == "WMUR0714E") {
                return true
            }
        }
        return false
    }

    // RSWP120A101 -> RSWP120AIDA001
    private fun isCreditCardRomanNameUnregistered(request: ApiRequestBase, response: ApiResponseBase): Boolean {
        if (request.pageId == "RSWP120A101"
            && request.actionId == "RSWP120AIDA001") {
            response.resultCode ?: return false
            if (response.resultCode == 50
                && response.messageId == "WMUR0959E") {
                return true
            }
        }
        return false
    }

    // RSWP110A211 -> RSWP110AIDA236
    // RSWP110A211 -> RSWP110AIDA246
    // RSWP350A104 -> RSWP350AIDA216
    private fun isCardInputInvalid50(request: ApiRequestBase, response: ApiResponseBase): Boolean {
        // On these pairs, any resultCode 50 counts as invalid card input, whatever the messageId.
        if ((request.pageId == "RSWP110A211"
                        && request.actionId == "RSWP110AIDA236") ||
                (request.pageId == "RSWP110A211"
                        && request.actionId == "RSWP110AIDA246") ||
                (request.pageId == "RSWP350A104"
                        && request.actionId == "RSWP350AIDA216")) {
            response.resultCode ?: return false
            if (response.resultCode == 50) {
                return true
            }
        }
        return false
    }

    // RSWP110A250 -> RSWP110AIDA250
    // RSWP110A212 -> RSWP110AIDA213
    // RSWP350A105 -> RSWP350AIDA013
    private fun isCardInputInvalid30(request: ApiRequestBase, response: ApiResponseBase): Boolean {
        // Works like isCardInputInvalid50, but these pairs signal invalid card input with
        // resultCode 30.
        if ((request.pageId == "RSWP110A250"
                        && request.actionId == "RSWP110AIDA250") ||
                (request.pageId == "RSWP110A212"
                        && request.actionId == "RSWP110AIDA213") ||
                (request.pageId == "RSWP350A105"
                        && request.actionId == "RSWP350AIDA013")) {
            response.resultCode ?: return false
            return when (response.resultCode) {
                30 -> true
                else -> false
            }
        }
        return false
    }

    private fun isSeqNoCode50(response: ApiResponseBase): Boolean {
        // The page id and the action id are each tested with contains on their own, so neither
        // order nor adjacency in seqNo is required. A null seqNo returns false.
        val sequenceNumbers = response.seqNo ?: return false
        return if ((sequenceNumbers.contains("RSWP110A211") && sequenceNumbers.contains("RSWP110AIDA233"))
                || (sequenceNumbers.contains("RSWP110A211") && sequenceNumbers.contains("RSWP110AIDA243"))
                || (sequenceNumbers.contains("RSWP110A902") && sequenceNumbers.contains("RSWP110AIDA235"))
                || (sequenceNumbers.contains("RSWP110A245") && sequenceNumbers.contains("RSWP110AIDA245"))
                || (sequenceNumbers.contains("RSWP350A104") && sequenceNumbers.contains("RSWP350AIDA213"))
                || (sequenceNumbers.contains("RSWP350A902") && sequenceNumbers.contains("RSWP350AIDA215"))) {
            // A matching pair still needs resultCode 50; a null resultCode gives false.
            response.resultCode == 50
        } else false
    }

    private fun isLoginPage(pageId: String?): Boolean {
        pageId ?: return false
        // Only exact matches count. RSWP100A211 is also the page in isAgreementRequest008.
        return pageId == "RSWP100A201" ||
                pageId == "RSWP100A203" ||
                pageId == "RSWP100A211"
    }

    private fun isDummyPage(pageId: String?): Boolean {
        pageId ?: return false
        // This is a suffix test, so any prefix qualifies; for example, RSWP200A810 counts as a
        // dummy page.
        return pageId.endsWith("A810")
    }

    private fun isNormalPage(pageId: String?): Boolean {
        pageId ?: return false
        // This is a deny-list: any non-null id not listed here is NORMAL, including an unknown
        // one. The listed ids fall through to UNRECOVERABLE_ERROR in resolvePageType.
        return (pageId != "RSWP200A806"
                && pageId != "RSWP230A806"
                && pageId != "RSWP240A806"
                && pageId != "RSWP250A806"
                && pageId != "RSWP350A806"
                && pageId != "RSWP380A806"
                && pageId != "RSWP120A807"
                && pageId != "RSWP200A807"
                && pageId != "RSWP220A807"
                && pageId != "RSWP230A807"
                && pageId != "RSWP240A807"
                && pageId != "RSWP250A807")
    }

    // RSWP100A201 -> RSWP100AIDA001
    private fun isSmartExLoginRequest(request: ApiRequestBase?): Boolean {
        request ?: return false
        // Only this exact pair leads to the resultCode 6 retry in resolvePageType.
        return request.pageId == "RSWP100A201"
                && request.actionId == "RSWP100AIDA001"
    }

    fun parse(request: ApiRequestBase?, response: ApiResponseBase?): ParsedPage {
        val pageType = resolvePageType(request, response)
        // Redirects are resolved only for NORMAL results; error types leave the response's pageId
        // as it came.
        if (pageType == PageType.NORMAL && request != null && response != null) {
            val redirectPageId = resolveRedirectPageId(request, response)
            if (redirectPageId.isNotEmpty()) {
                // Overwrites pageId on the response object itself before it goes into ParsedPage;
                // an empty redirect keeps the original id.
                response.pageId = redirectPageId
            }
        }
        // response can be null here, and that case always carries UNRECOVERABLE_ERROR from the
        // first check in resolvePageType.
        return ParsedPage(pageType, response)
    }
}
