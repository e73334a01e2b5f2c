/*
 * Handles an emitted NormalScreen by ignoring it and, depending on finishAfter, finishing the
 * EditUserActivity or dispatching its back press.
 */
package jp.co.jalrelin.exreserve.activity

import io.reactivex.rxjava3.functions.Consumer
import jp.co.jalrelin.exreserve.screen.NormalScreen

internal class AgreeDialogResultConsumerAlt(
  private val finishAfter: Boolean,
  private val activity: EditUserActivity,
): Consumer<NormalScreen> {

  fun onAgreeDialogResult(screen: NormalScreen?) {
    if (finishAfter) {
      activity.finish()
    } else {
      activity.dispatchBackPress()
    }
  }

  /**
   * The non-null RxJava callback forwards to the nullable handler above.
   */
  override fun accept(screen: NormalScreen) {
    onAgreeDialogResult(screen)
  }
}
