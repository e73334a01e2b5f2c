package jp.co.jalrelin.exreserve.viewmodel.confirmation_number

import java.io.Serializable

import jp.co.jalrelin.exreserve.screen.confirmation_number.ConfirmationNumberNonDeliveryReliefForAllMailsUndeliveredScreen

/**
 * 認証番号が届かない場合の救済（全メール不達）: which ways of receiving the number by phone the
 * server offers.
 */
class OnetimePasswordNonDeliveryReliefViewModel(
    screen: ConfirmationNumberNonDeliveryReliefForAllMailsUndeliveredScreen
) : Serializable {

    /** The phone number field is offered. */
    val isPhoneNumberShown: Boolean = screen.isTelButtonShown()

    /** Sending the number by SMS is offered. */
    val isSmsShown: Boolean = screen.isSmsButtonShown()

    /** Sending the number by a voice call is offered. */
    val isIvrShown: Boolean = screen.isIvrButtonShown()
}
