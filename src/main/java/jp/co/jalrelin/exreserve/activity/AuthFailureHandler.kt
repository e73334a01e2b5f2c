/*
 * Reacts to a screen emission by reporting the NavigatorError captured at construction. The
 * emitted Screen is ignored, and the error's type alone decides between a message tied to the
 * user's credential type and the activity's general error display.
 */
package jp.co.jalrelin.exreserve.activity

import io.reactivex.rxjava3.functions.Consumer
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.model.navigation.NavigatorErrorType
import jp.co.jalrelin.exreserve.screen.Screen

internal class AuthFailureHandler(
    private val error: NavigatorError,
    private val activity: ReserveActivity
) : Consumer<Screen> {
    override fun accept(it: Screen) = handleAuthResult(it)

    private fun handleAuthResult(it: Screen) {
        when (error.type) {
            // Only these two alert types get the credential-specific message. Every other type
            // goes to showError.
            NavigatorErrorType.ALERT_ERROR, NavigatorErrorType.ALERT_CARD_INPUT_INVALID -> {
                val userAccountManager = activity.userAccountManager
                activity.showErrorMessage(
                    userAccountManager
                        .credentialType,
                    error
                )
            }

            else -> activity.showError(error)
        }
    }
}
