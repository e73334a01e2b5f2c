/*
 * Models the top-level app configuration response: version strings plus per-binary configs, which
 * are searched first by binary and then by version through AppBinaryConfig.
 */
package jp.co.jalrelin.exreserve.model.config

import com.google.gson.annotations.SerializedName

class AppConfigResponse(
    @SerializedName("@version")
    val version: String?,
    @SerializedName("message_version")
    val localizeVersion: String?,
    @SerializedName("product_version")
    val productVersion: String?,
    @SerializedName("information_version")
    val informationVersion: String?,
    @SerializedName("ticketmessage_version")
    val ticketLocalizeVersion: String?,
    @SerializedName("binary_type")
    val appBinaryConfigs: List<AppBinaryConfig>?
) {
    private fun getAppBinaryConfig(binary: Binary?): AppBinaryConfig? {
        return appBinaryConfigs?.firstOrNull {
            // Returns the first entry whose binary matches, or null when the list is null or
            // nothing matches.
            it.binary == binary
        }
    }

    private fun isValidBinaryConfigs(): Boolean {
        return appBinaryConfigs?.all { it.isValid() } ?: false
    }

    fun getAppVersionConfig(binary: Binary, version: Version): AppVersionConfig? {
        return getAppBinaryConfig(binary)?.getAppVersionConfig(version)
    }


    fun isExistNewVersion(binary: Binary, version: Version): Boolean {
        val appBinaryConfig = getAppBinaryConfig(binary) ?: return false
        // Returns true when any version entry for this binary reports isNew against the given
        // version. Entries with a null version count as not new, and a missing binary gives false.
        return appBinaryConfig.appVersionConfigs?.firstOrNull {
            it.version?.isNew(version) ?: false
        } != null
    }

    fun isValid(): Boolean {
        return version != null && isValidBinaryConfigs()
    }
}
