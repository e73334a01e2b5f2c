/*
 * Models one service's settings within a version entry: its availability flag and environment,
 * valid only when all three fields are present and the environment is valid.
 */
package jp.co.jalrelin.exreserve.model.config

import com.google.gson.annotations.SerializedName

class AppServiceConfig(
    @SerializedName("@value")
    val service: Service?,
    @SerializedName("availability")
    val availability: Availability?,
    @SerializedName("environment")
    val environment: Environment?
) {
    private fun isValidEnvironment(): Boolean {
        return environment?.isValid() ?: false
    }

    fun isAvailable(): Boolean {
        return Availability.AVAILABLE == availability
    }

    fun isValid(): Boolean {
        return availability != null && service != null && isValidEnvironment()
    }
}
