/*
 * Handles one group of a groupBy over screens keyed by a Boolean. Screens in the true group are
 * mapped, passed with the shared message holder to ProcessTrainList, then switched to the flow
 * ResolveReserveFlow returns. Other groups pass through unchanged.
 */
package jp.co.jalrelin.exreserve.activity

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.observables.GroupedObservable
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.screen.Screen
import kotlin.jvm.internal.Ref

internal class SearchGroupConverter(
    private val message: Ref.ObjectRef<LocalizeMessage?>,
    private val activity: ReserveActivity
) : Function<GroupedObservable<Boolean, Screen>,
        ObservableSource<out Screen>> {
    override fun apply(it: GroupedObservable<Boolean, Screen>): ObservableSource<out Screen> =
        convertGroup(it)

    private fun convertGroup(it: GroupedObservable<Boolean, Screen>):
            ObservableSource<out Screen> {
        return when (it.key) {
            // switchMap abandons the previous flow when a newer screen arrives in the group.
            true -> it.map(GroupedScreenMapper()).doOnNext(ProcessTrainList(message)).switchMap(
                ResolveReserveFlow(activity)
            )
            else -> it.hide()
        }
    }
}
