/*
 * Backs out one more screen when the screen reached is the train list, then hands the result of
 * that back step to BackTrainListFunction. Any other screen passes through untouched.
 */
package jp.co.jalrelin.exreserve.api

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import jp.co.jalrelin.exreserve.model.action.LocalBackAction
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.reserve.TrainListScreen

/**
 * 列車一覧画面であればさらに一つ前の画面に戻る
 */
internal class BackResolveFunction(
        private val client: NavigatorClient
) : Function<Screen, ObservableSource<out Screen>> {

    override fun apply(it: Screen): ObservableSource<out Screen> {
        // For example, reaching a TrainListScreen triggers a LocalBackAction and then
        // BackTrainListFunction; reaching any other screen emits it unchanged.
        return when (it) {
            is TrainListScreen -> client.navigatorManager.navigate(it, LocalBackAction())
                    .flatMap(BackTrainListFunction(client))
            else -> Observable.just(it)
        }
    }

}
