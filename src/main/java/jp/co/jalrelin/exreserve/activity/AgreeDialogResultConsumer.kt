/*
 * Reacts to an emitted NormalScreen by closing the given EditUserActivity or backing out of it;
 * the screen itself is never read.
 */
package jp.co.jalrelin.exreserve.activity

import io.reactivex.rxjava3.functions.Consumer
import jp.co.jalrelin.exreserve.screen.NormalScreen

internal class AgreeDialogResultConsumer(
  private val finishAfter: Boolean,
  private val activity: EditUserActivity,
): Consumer<NormalScreen> {

  fun onAgreeDialogResult(screen: NormalScreen?) {
    // When finishAfter is true the activity finishes directly; otherwise it goes through its own
    // back-press handling.
    if (finishAfter) {
      activity.finish()
    } else {
      activity.dispatchBackPress()
    }
  }

  override fun accept(screen: NormalScreen) {
    onAgreeDialogResult(screen)
  }
}
