package jp.co.jalrelin.exreserve.activity

import io.reactivex.rxjava3.functions.Consumer
import jp.co.jalrelin.exreserve.screen.reserve.TrainTimeSearchScreen

internal class TrainTimeSearchLoadedConsumer(
  private val activity: EditUserActivity,
): Consumer<TrainTimeSearchScreen> {

  /**
   * The loaded screen is ignored; progress is hidden before the dashboard is started.
   */
  fun onTrainTimeSearchLoaded(screen: TrainTimeSearchScreen) {
    activity.dismissProgress()
    activity.startDashBoardWithNoError()
  }

  override fun accept(screen: TrainTimeSearchScreen) {
    onTrainTimeSearchLoaded(screen)
  }
}
