/*
 * Maps each serialized environment code to its pair of base URLs, and getBaseURL chooses between
 * them by service.
 */
package jp.co.jalrelin.exreserve.model.config

import com.google.gson.annotations.SerializedName

enum class EnvironmentType(
    private val domain: String?,
    private val smartDomain: String?
) {
    @SerializedName("0")
    PRODUCTION(
        domain = "https://main.example",
        smartDomain = "https://smart.example"
    ),
    @SerializedName("spnd01")
    DEVELOPMENT1(
        domain = "https://dev1.example",
        smartDomain = "https://smart-dev1.example"
    ),
    @SerializedName("aphd02")
    DEVELOPMENT2(
        domain = "https://dev2.example",
        smartDomain = "https://smart-dev2.example"
    ),
    @SerializedName("pvkd03")
    DEVELOPMENT3(
        domain = "https://dev3.example",
        smartDomain = "https://smart-dev3.example"
    ),
    @SerializedName("9")
    NONE(
        domain = null,
        smartDomain = null
    );

    fun getBaseURL(service: Service): String? {
        // EXPRESS gets domain and every other service gets smartDomain; for example, PRODUCTION
        // with a non-EXPRESS service returns the smart URL.
        if (service == Service.EXPRESS) {
            return domain
        }
        return smartDomain
    }
}
