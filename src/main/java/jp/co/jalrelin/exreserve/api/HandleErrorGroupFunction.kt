/*
 * Handles one group produced by a Boolean groupBy of screens. Groups keyed true are flattened and
 * sent through ErrorGroupRetryFunction; all other groups pass through.
 */
package jp.co.jalrelin.exreserve.api

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.observables.GroupedObservable

import jp.co.jalrelin.exreserve.screen.Screen

internal class HandleErrorGroupFunction(
        private val client: NavigatorClient
) : Function<GroupedObservable<Boolean, Screen>, ObservableSource<out Screen>> {

    override fun apply(it: GroupedObservable<Boolean, Screen>): ObservableSource<out Screen> {
        // Comparing to true handles the nullable key: only true takes the retry path. hide()
        // re-emits the false group's items without exposing the GroupedObservable type.
        return if(it.key == true) {
            it.map(ErrorGroupFlattenFunction())
                    .flatMap(ErrorGroupRetryFunction(client))
        } else {
            it.hide()
        }
    }

}
