/*
 * Detects a request to retry login on the SmartEX side and, while the current credential is
 * EXPRESS_RESERVE, switches the credential and logs in again. Screens that are not
 * RetrySmartEXLoginScreen pass through. The credential lives in a shared Ref cell, and the
 * callback reports each switch.
 */
package jp.co.jalrelin.exreserve.api

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import jp.co.jalrelin.exreserve.exception.UnknownScreenFlowException
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.screen.RetrySmartEXLoginScreen
import jp.co.jalrelin.exreserve.screen.Screen

import kotlin.jvm.internal.Ref

/**
 * credentialType is a mutable cell shared with the creator, so a switch written here is seen by
 * that code and by later apply calls on this instance.
 */
internal class RetryIntegrativeLoginFunction(
        private val credentialType: Ref.ObjectRef<CredentialType>,
        private val onCredentialChanged: (CredentialType) -> Unit,
        private val client: NavigatorClient,
        private val useSmartEx: Boolean,
        private val userId: String,
        private val pass: String,
        private val code: String
) : Function<Screen, ObservableSource<out Screen>> {

    override fun apply(it: Screen): ObservableSource<out Screen> {
        if (it !is RetrySmartEXLoginScreen) {
            return Observable.just(it)
        }

        // Only EXPRESS_RESERVE is handled. If a second retry screen arrives after the switch, the
        // credential is already SMART_EX and UnknownScreenFlowException is thrown, so the retry
        // cannot loop.
        when (credentialType.element) {

            // 現在ExpressReserve認証中
            CredentialType.EXPRESS_RESERVE -> {
                // SmartEX認証に切り替えてログインし直す
                credentialType.element = CredentialType.SMART_EX
                // The callback runs during apply, before the login observable is subscribed, so
                // the caller learns of the switch even if that login later fails.
                onCredentialChanged(credentialType.element)

                // The login observable replaces the retry screen in the stream. useSmartEx,
                // userId, pass and code are passed on as given, and only the credential type
                // differs from the first attempt.
                return client.navigatorManager.login(
                        useSmartEx,
                        credentialType.element,
                        userId,
                        pass,
                        code
                )
            }

            else -> throw UnknownScreenFlowException()
        }
    }

}
