/*
 * Models a stored IC card as one of three kinds that share a name, number and status kept in the
 * base class. Subclasses pass their values up, init derives status from the new-card flag, and
 * setCardName later replaces the base name; cardName and cardNumber read those base values.
 */
package jp.co.jalrelin.exreserve.model

import java.io.Serializable

sealed class IcCard(
        private var currentName: String,
        private var currentNumber: String,
        private var isNewCard: Boolean = false
) : Serializable {
    class EmptyIcCard : IcCard("", "")

    data class ExIcCard(
            var name: String,
            var number: String,
            var isNew: Boolean = false
    ) : IcCard(name, number, isNew)

    data class TransportationIcCard(
            var name: String,
            var number: String,
            var isNew: Boolean = false
    ) : IcCard(name, number, isNew)

    // "1" once the card is new or its name has been set, otherwise "0"
    var status: String = "0"
        private set

    init {
        status = if (isNewCard) {
            "1"
        } else {
            "0"
        }
    }

    val cardName: String
        get() = currentName

    val cardNumber: String
        get() = currentNumber

    /**
     * Rebuilds the same kind from the base name and number without the new-card flag, so the
     * copy's status starts at "0".
     */
    fun copy(): IcCard {
        return when (this) {
            is ExIcCard -> ExIcCard(currentName, currentNumber)
            is TransportationIcCard -> TransportationIcCard(currentName, currentNumber)
            is EmptyIcCard -> EmptyIcCard()
        }
    }

    fun setCardName(cardName: String) {
        status = "1"
        currentName = cardName
    }
}
