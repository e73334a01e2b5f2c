/*
 * Models the product configuration: a version and a ticket list, valid only when the version is
 * present and every ticket is valid. A null list fails, and an empty one passes.
 */
package jp.co.jalrelin.exreserve.model.config

import com.google.gson.annotations.SerializedName

class ProductConfig(
    @SerializedName("@version")
    val version: String?,
    @SerializedName("ticket")
    val tickets: List<ProductTicketConfig>?
) {
    private fun isValidBinaryConfigs(): Boolean {
        return tickets?.all { it.isValid() } ?: false
    }

    fun isValid(): Boolean {
        return version != null && isValidBinaryConfigs()
    }
}
