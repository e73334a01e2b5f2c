/*
 * Checks that NavigatorError derives its boolean flags from its NavigatorErrorType, and that the
 * system error factory chooses a fixed type and button.
 */
package jp.co.jalrelin.exreserve.model.navigation

import jp.co.jalrelin.exreserve.model.enums.ErrorButtonType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class NavigatorErrorTest {

    /**
     * The message id and button are fixed, so only the type varies between cases.
     */
    private fun error(type: NavigatorErrorType) = NavigatorError(type, "WMUR0001E", ErrorButtonType.MENU)

    @Test
    fun flagsFollowTheType() {
        assertTrue(error(NavigatorErrorType.CREDIT_CARD_EXPIRED).isCreditCardExpired)
        assertTrue(error(NavigatorErrorType.MAXIMUM_RESERVED_COUNT).isReservationLimit)
        assertTrue(error(NavigatorErrorType.CREDIT_CARD_ROMAN_NAME_UNREGISTERED).isWarning)
        assertTrue(error(NavigatorErrorType.ALERT_CARD_INPUT_INVALID).isCreditCardInputError)
        assertTrue(error(NavigatorErrorType.FAILED_CARD_INPUT_INVALID).isCreditCardAuthError)

        // A type outside the flagged ones leaves the warning, expiry and limit flags all false.
        val suspended = error(NavigatorErrorType.TRAINS_CURRENTLY_SUSPENDED_FOR_SALE)
        assertFalse(suspended.isWarning || suspended.isCreditCardExpired || suspended.isReservationLimit)
    }

    @Test
    fun systemErrorLeadsBackToLogin() {
        // Even with a null argument, the factory returns FAILED_ERROR with the back-to-login
        // button.
        val error = NavigatorError.createSystemError(null)
        assertEquals(NavigatorErrorType.FAILED_ERROR, error.type)
        assertEquals(ErrorButtonType.BACK_TO_LOGIN, error.buttonType)
    }
}
