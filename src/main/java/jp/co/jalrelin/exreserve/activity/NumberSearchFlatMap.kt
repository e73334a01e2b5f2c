package jp.co.jalrelin.exreserve.activity

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.observables.GroupedObservable

import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.preorder.PreOrderAdvanceInformationScreen

import kotlin.jvm.internal.Ref

/**
 * Used by the train-number search. For the group where the key is true, each screen is a
 * PreOrderAdvanceInformationScreen. Its message goes into the shared holder, then
 * backFromPreOrderAdvanceInformation() is called.
 */
internal class NumberSearchFlatMap(
    private val message: Ref.ObjectRef<LocalizeMessage?>,
    private val activity: SearchActivity
) : Function<GroupedObservable<Boolean, Screen>, ObservableSource<out Screen>> {

    override fun apply(it: GroupedObservable<Boolean, Screen>): ObservableSource<out Screen> {
        // The cast below relies on this group holding only pre-order screens.
        if (it.key == true) {
            return it
                .map { screen -> screen as PreOrderAdvanceInformationScreen }
                .doOnNext { screen -> message.element = screen.advanceMessage }
                .flatMap { activity.navigatorClient.backFromPreOrderAdvanceInformation() }
        }
        return it.hide()
    }
}
