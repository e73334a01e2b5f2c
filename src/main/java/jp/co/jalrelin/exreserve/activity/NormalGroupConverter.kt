/*
 * Handles one group of a groupBy over NormalScreen emissions keyed by a Boolean. In the group
 * keyed true, each screen is mapped, passed with the shared message holder to ProcessNormalScreen,
 * then replaced by the pre-order confirmation request. Any other key passes its screens through
 * unchanged.
 */
package jp.co.jalrelin.exreserve.activity

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.observables.GroupedObservable
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import kotlin.jvm.internal.Ref

internal class NormalGroupConverter(
    private val message: Ref.ObjectRef<LocalizeMessage?>,
    private val activity: ReserveActivity
) : Function<GroupedObservable<Boolean, NormalScreen>,
        ObservableSource<out Screen>> {
    override fun apply(it: GroupedObservable<Boolean, NormalScreen>): ObservableSource<out Screen> =
        convertGroup(
            it
        )

    private fun convertGroup(it: GroupedObservable<Boolean, NormalScreen>):
            ObservableSource<out Screen> =
        when (it.key) {
            // switchMap drops a pending confirmation request when a newer screen arrives in the
            // same group.
            true -> it.map(GroupedNormalMapper()).doOnNext(ProcessNormalScreen(message))
                .switchMap(ProceedFromPreOrder(activity))
            else -> it.hide()
        }
}
