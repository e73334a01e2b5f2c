/*
 * Gson model for one language entry of a product, filled from the JSON keys "@type",
 * "product_name" and "explanation", which ProductTicketConfig checks entry by entry.
 */
package jp.co.jalrelin.exreserve.model.config

import com.google.gson.annotations.SerializedName

class ProductLanguageConfig(
    @SerializedName(JSON_KEY_LANGUAGE)
    val language: String?,
    @SerializedName(JSON_KEY_PRODUCT_NAME)
    val productName: String?,
    @SerializedName(JSON_KEY_EXPLANATION)
    val explanation: String?
) {

    companion object {
        private const val JSON_KEY_LANGUAGE = "@type"
        private const val JSON_KEY_PRODUCT_NAME = "product_name"
        private const val JSON_KEY_EXPLANATION = "explanation"
    }

    /**
     * Only null fails this check, so an empty string still counts as present.
     */
    internal fun isValid() = language != null && productName != null && explanation != null
}
