/*
 * Models one app version's entry: whether an update is forced, plus per-service settings that can
 * be looked up by service.
 */
package jp.co.jalrelin.exreserve.model.config

import com.google.gson.annotations.SerializedName

class AppVersionConfig(
    @SerializedName("@id")
    val versionValue: String?,
    @SerializedName("update")
    val update: Update?,
    @SerializedName("service_type")
    val serviceConfigs: List<AppServiceConfig>?
) {
    private fun isValidServiceConfigs(): Boolean {
        return serviceConfigs?.all { it.isValid() } ?: false
    }

    fun getApplicableServiceConfig(service: Service): AppServiceConfig? {
        return serviceConfigs?.firstOrNull {
            // Entries without availability are skipped even when their service matches.
            if (it.availability == null) return@firstOrNull false
            service == it.service
        }
    }

    /**
     * Parsed anew from versionValue on every read.
     */
    val version: Version?
        get() = versionValue?.let { Version(it) }

    fun isValid(): Boolean {
        // A forced-update entry needs only a version id, so its update and service settings are
        // not checked.
        if (shouldUpdate()) {
            return versionValue != null
        }

        return versionValue != null
                &&
                update != null
                &&
                isValidServiceConfigs()
    }

    /**
     * アップデートが必要か
     *
     * @return boolean {@link AppVersionConfig#update}
     */
    fun shouldUpdate() = Update.FORCE == update
}
