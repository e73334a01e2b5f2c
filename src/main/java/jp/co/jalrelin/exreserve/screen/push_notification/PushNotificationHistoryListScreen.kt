/*
 * Turns the push notification history in an AuthApiResponse into display rows. The constructor
 * requires the history info, copies the server's count and raw list, and then maps each raw entry
 * into a PushNotificationHistoryListResult. The mapping parses the date, resolves the title
 * through the message repository and converts up to three delay or cancel train codes. The nested
 * Parser builds the screen from a parsed page.
 */
package jp.co.jalrelin.exreserve.screen.push_notification

import jp.co.jalrelin.exreserve.model.PushNotificationHistoryListResult
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.code.TrainCode
import jp.co.jalrelin.exreserve.model.retrofit.response.AuthApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.PushNotificationHistoryInfo
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.ScreenParser
import jp.co.jalrelin.exreserve.util.DateUtil

class PushNotificationHistoryListScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {
    /** 履歴一覧件数 */
    val pushHistoryCount: Int

    /** 履歴一覧 */
    private val pushHistoryList: List<PushNotificationHistoryInfo.PushNotificationHistoryList>

    /** 画面に表示するための履歴一覧 */
    val results: List<PushNotificationHistoryListResult>

    init {
        // Throws ClassCastException for another response type and IllegalArgumentException when
        // the history info is null.
        val info = requireNotNull((page.apiResponse as AuthApiResponse).pushNotificationHistoryInfo)
        // Copied from the server rather than derived from the list size, so the two values are not
        // forced to match.
        pushHistoryCount = info.pushHistCnt
        // Must be assigned before buildResults runs, because that method reads this field. Calling
        // it earlier would map a field that is not yet set.
        pushHistoryList = info.pushHistList

        results = buildResults(localizeMessageRepository)

    }

    /**
     * Produces one result per entry in list order. An empty history gives an empty list.
     */
    private fun buildResults(localizeMessageRepository: LocalizeMessageRepository): List<PushNotificationHistoryListResult> {
        return pushHistoryList.map { info ->
            PushNotificationHistoryListResult(
                pushDate = DateUtil.parseDate(info.pushDate),
                pushTitle = localizeMessageRepository.findMessage(
                    info.pushTitle
                ).toLocalizedString(),
                reservedNum = info.reservedNum,
                firstDelayCancelFlg = info.firstDelayCancelFlg,
                firstDelayCancelTrainCode =
                if (info.firstDelayCancelTrainCode.isNotEmpty()) {
                    // An empty code becomes null instead of being passed to fromCode. The same
                    // rule applies to the second and third slots.
                    TrainCode.fromCode(info.firstDelayCancelTrainCode)
                } else null,
                firstDelayCancelTrainNum = info.firstDelayCancelTrainNum,
                secondDelayCancelFlg = info.secondDelayCancelFlg,
                secondDelayCancelTrainCode =
                if (info.secondDelayCancelTrainCode.isNotEmpty()) {
                    // Second slot follows the same empty-to-null rule as the first.
                    TrainCode.fromCode(info.secondDelayCancelTrainCode)
                } else null,
                secondDelayCancelTrainNum = info.secondDelayCancelTrainNum,
                thirdDelayCancelFlg = info.thirdDelayCancelFlg,
                thirdDelayCancelTrainCode =
                if (info.thirdDelayCancelTrainCode.isNotEmpty()) {
                    // Third slot follows the same empty-to-null rule as the first.
                    TrainCode.fromCode(info.thirdDelayCancelTrainCode)
                } else null,
                thirdDelayCancelTrainNum = info.thirdDelayCancelTrainNum
            )
        }
    }

    /** プッシュ通知履歴一覧画面 */
    class Parser : ScreenParser() {
        /**
         * Construction throws when the page lacks history info.
         */
        override fun parse(
            page: ParsedPage,
            localizeMessageRepository: LocalizeMessageRepository
        ) = PushNotificationHistoryListScreen(page, localizeMessageRepository)
    }
}
