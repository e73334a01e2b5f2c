/*
 * Models a business number that is either present with its text or unavailable.
 */
package jp.co.jalrelin.exreserve.model

import java.io.Serializable

sealed class BusinessNumber : Serializable {

    data class Available(val number: String) : BusinessNumber()
    object UnAvailable : BusinessNumber() {
        /**
         * Keeps UnAvailable a single instance after deserialization.
         */
        private fun readResolve(): Any = UnAvailable
    }

    companion object {
        fun create(available: Boolean, number: String): BusinessNumber {
            return if(available) {
                Available(number)
            } else {
                UnAvailable
            }
        }
    }
}
