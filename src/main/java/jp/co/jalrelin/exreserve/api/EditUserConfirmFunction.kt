/*
 * Handles what comes after the user info edit complete screen. With an empty message the screen is
 * emitted unchanged; otherwise the next action carries the message, and any navigation error is
 * handed to EditUserCompleteFunction.
 */
package jp.co.jalrelin.exreserve.api

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.userinfo.EditUserCompleteScreen

/**
 * ユーザー情報編集完了画面からの遷移処理を提供する
 */
internal class EditUserConfirmFunction(
        private val message: String,
        private val client: NavigatorClient
        ) : Function<EditUserCompleteScreen, ObservableSource<out Screen>> {

    override fun apply(s: EditUserCompleteScreen): ObservableSource<out Screen> {
        // An empty message skips navigation entirely, so no error handling is attached on this
        // branch.
        if (message.isEmpty()) {
            return Observable.just(s)
        }

        // onErrorResumeNext passes the Throwable to EditUserCompleteFunction and continues with
        // the source it returns.
        return client.navigatorManager.navigate(s, s.createNextAction(message))
                .onErrorResumeNext(EditUserCompleteFunction(client))
    }

}
