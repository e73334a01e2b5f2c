/*
 * Builds a screen model from a parsed page whose API response carries counter data. The
 * constructor turns that data into a CounterInfo once and a getter returns it, next to two fixed
 * requests for cancelling or retrying. Construction fails unless the response is one of the two
 * accepted types and holds counter data, so the Parser only yields a screen that has this data.
 */
package jp.co.jalrelin.exreserve.screen.busycounter

import jp.co.jalrelin.exreserve.extension.toBoolean
import jp.co.jalrelin.exreserve.model.CounterInfo
import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.request.AuthApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.response.AuthApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.SignUpApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser
import jp.co.jalrelin.exreserve.util.DateUtil

class BusyCounterScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) :
    NormalScreen(page, localizeMessageRepository) {

    private val counterInfo: CounterInfo

    init {
        // Only AuthApiResponse and SignUpApiResponse are read. Any other response type falls to
        // null and throws, so a bad page fails here rather than later in getCounterInfo.
        val counter = when (page.apiResponse) {
            is AuthApiResponse -> (page.apiResponse as AuthApiResponse).counter
            is SignUpApiResponse -> (page.apiResponse as SignUpApiResponse).counter
            else -> null
        } ?: throw IllegalArgumentException("counterInfo is null")
        // An empty date string becomes an empty list instead of being split, because splitting it
        // would give one empty element to DateUtil.parseDate. For example, a value with two
        // entries separated by a comma gives a list of two parsed dates.
        counterInfo = CounterInfo(
            counter.waitingTime,
            counter.oneMonthReserveDispFlg.toBoolean(),
            // available dates arrive as a comma-separated list
            if (counter.availableDate.isEmpty()) emptyList()
            else
                counter.availableDate.split(",").map { DateUtil.parseDate(it) }.toList()
        )
    }

    fun getCancelCounterAction(): Action {
        return Action(AuthApiRequest("RSWP100A801", "RSWP100AIDA802"))
    }

    fun getRetryCounterAction(): Action {
        return Action(AuthApiRequest("RSWP100A801", "RSWP100AIDA803"))
    }

    fun getCounterInfo(): CounterInfo {
        return counterInfo
    }

    class Parser : ScreenParser() {
        override fun parse(
            page: ParsedPage,
            localizeMessageRepository: LocalizeMessageRepository
        ): Screen {
            return BusyCounterScreen(page, localizeMessageRepository)
        }
    }
}
