/*
 * Wraps an optional message; isValid is fixed at construction to true only when the message is
 * non-null and not empty.
 */
package jp.co.jalrelin.exreserve.model

import java.io.Serializable

data class Caption(val value: LocalizeMessage?) : Serializable {
    val isValid: Boolean = value != null && !value.isEmpty()
}
