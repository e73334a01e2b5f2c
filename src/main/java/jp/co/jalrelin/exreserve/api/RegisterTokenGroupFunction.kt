/*
 * Handles one group from a Boolean groupBy of screens: screens in the group keyed true go to
 * RegisterTokenFunction, and every other group is forwarded as it is.
 */
package jp.co.jalrelin.exreserve.api

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.observables.GroupedObservable

import jp.co.jalrelin.exreserve.screen.Screen

internal class RegisterTokenGroupFunction(
        private val client: NavigatorClient
) : Function<GroupedObservable<Boolean, Screen>, ObservableSource<out Screen>> {

    override fun apply(it: GroupedObservable<Boolean, Screen>): ObservableSource<out Screen> {
        // A null or false key takes the hide() branch, which emits the group's screens unchanged.
        return if(it.key == true) {
            it.flatMap(RegisterTokenFunction(client))
        } else {
            it.hide()
        }
    }

}
