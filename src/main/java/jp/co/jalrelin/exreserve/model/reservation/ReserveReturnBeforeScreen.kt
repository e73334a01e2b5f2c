package jp.co.jalrelin.exreserve.model.reservation

/**
 * The screen the member came back from to the product selection: it decides where Back goes from
 * there.
 */
enum class ReserveReturnBeforeScreen {
    Normal,
    SpecialDiscount,
    SeatNoVacant,
    ReserveConfirm,
    CreditCardSecurityCodeInput
}
