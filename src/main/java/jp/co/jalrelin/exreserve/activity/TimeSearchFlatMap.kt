/*
 * Steps past a pre-order advance screen in the time search. It is applied to each group from
 * groupBy: for the pre-order group it records the advance message in the shared holder and
 * replaces the screen with what backFromPreOrderAdvanceInformation emits, while the other group
 * passes through unchanged. SearchActivity reads the holder afterwards in doOnNext.
 */
package jp.co.jalrelin.exreserve.activity

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.observables.GroupedObservable

import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.preorder.PreOrderAdvanceInformationScreen

import kotlin.jvm.internal.Ref

internal class TimeSearchFlatMap(
    private val message: Ref.ObjectRef<LocalizeMessage?>,
    private val activity: SearchActivity
) : Function<GroupedObservable<Boolean, Screen>, ObservableSource<out Screen>> {

    override fun apply(it: GroupedObservable<Boolean, Screen>): ObservableSource<out Screen> {
        // Only the group where the key is true holds PreOrderAdvanceInformationScreen, so the cast
        // holds.
        val observable = if (it.key == true) {
            it.map { screen -> screen as PreOrderAdvanceInformationScreen }
                .doOnNext { screen -> message.element = screen.advanceMessage }
                .flatMap { activity.navigatorClient.backFromPreOrderAdvanceInformation() }
        } else {
            // hide() passes the group's items on as a plain Observable without exposing its key.
            it.hide()
        }
        return observable
    }
}
