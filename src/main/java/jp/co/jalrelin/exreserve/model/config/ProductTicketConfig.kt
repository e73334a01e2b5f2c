/*
 * Gson model for one ticket product: a code plus its per-language entries, valid only when the
 * code and every entry are present.
 */
package jp.co.jalrelin.exreserve.model.config

import com.google.gson.annotations.SerializedName

class ProductTicketConfig(
    @SerializedName(JSON_KEY_CODE)
    val code: String?,
    @SerializedName(JSON_KEY_PRODUCT_CONFIG)
    val languageConfigs: List<ProductLanguageConfig>?
) {

    companion object {
        private const val JSON_KEY_CODE = "@code"
        private const val JSON_KEY_PRODUCT_CONFIG = "language"
    }

    /**
     * An empty list passes. One entry missing its explanation, for example, makes the whole ticket
     * invalid.
     */
    private fun isValidBinaryConfigs(): Boolean {
        return languageConfigs != null && languageConfigs.firstOrNull { !it.isValid() } == null
    }

    internal fun isValid() = code != null && isValidBinaryConfigs()
}
