/*
 * Acts as an RxJava flatMap step: the incoming push notification history list screen is discarded,
 * and the train time search source from the activity's navigatorClient is returned instead.
 */
package jp.co.jalrelin.exreserve.activity

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import jp.co.jalrelin.exreserve.screen.push_notification.PushNotificationHistoryListScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainTimeSearchScreen

internal class TrainTimeSearchLoader(
  private val activity: EditUserActivity,
): Function<PushNotificationHistoryListScreen, ObservableSource<out TrainTimeSearchScreen>> {

  /**
   * The screen argument is not read, so the result depends only on the activity's navigatorClient.
   */
  fun loadTrainTimeSearch(screen: PushNotificationHistoryListScreen): ObservableSource<out TrainTimeSearchScreen> {
    return activity.navigatorClient.trainSearchScreen()
  }

  override fun apply(
    screen: PushNotificationHistoryListScreen,
  ): ObservableSource<out TrainTimeSearchScreen> {
    return loadTrainTimeSearch(screen)
  }
}
