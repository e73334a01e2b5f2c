package jp.co.jalrelin.exreserve.viewmodel.push_notification

import java.io.Serializable
import jp.co.jalrelin.exreserve.model.PushNotificationHistoryListResult
import jp.co.jalrelin.exreserve.screen.push_notification.PushNotificationHistoryListScreen

/**
 * プッシュ通知履歴
 */
class PushNotificationHistoryInfoViewModel(screen: PushNotificationHistoryListScreen) : Serializable {
    /** The count the server reports, which the dashboard shows on its history button. */
    val historyCount: Int = screen.pushHistoryCount

    val results: List<PushNotificationHistoryListResult> = screen.results
}
