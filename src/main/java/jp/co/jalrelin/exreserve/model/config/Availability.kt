package jp.co.jalrelin.exreserve.model.config

import com.google.gson.annotations.SerializedName

/**
 * The config's availability codes for a service of an app version.
 */
enum class Availability {
    @SerializedName("0")
    UNAVAILABLE,
    @SerializedName("1")
    AVAILABLE
}
