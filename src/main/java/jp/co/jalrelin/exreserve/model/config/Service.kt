package jp.co.jalrelin.exreserve.model.config

import com.google.gson.annotations.SerializedName

/**
 * The service a login goes to. The codes are the config's service_type values.
 */
enum class Service {
    @SerializedName("0")
    EXPRESS,
    @SerializedName("1")
    SMART_EX
}
