/*
 * Models one binary's entry in the app configuration, with its per-version settings.
 */
package jp.co.jalrelin.exreserve.model.config

import com.google.gson.annotations.SerializedName

class AppBinaryConfig(
    @SerializedName("@value")
    val binary: Binary?,
    @SerializedName("version")
    val appVersionConfigs: List<AppVersionConfig>?
) {
    private fun isValidVersionConfigs(): Boolean {
        // A null list is invalid, while an empty list passes because all() on no elements is true.
        return appVersionConfigs?.all { it.isValid() } ?: false
    }

    fun getAppVersionConfig(version: Version): AppVersionConfig? {
        return appVersionConfigs?.firstOrNull {
            // Entries without a version are skipped, and the first entry whose version isEqual the
            // given one is returned.
            if (it.version == null) return@firstOrNull false
            version.isEqual(it.version!!)
        }
    }

    fun isValid(): Boolean {
        return binary != null && isValidVersionConfigs()
    }
}
