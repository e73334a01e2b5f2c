/*
 * Models a server environment with its type and a raw host string, from which the host number is
 * extracted.
 */
package jp.co.jalrelin.exreserve.model.config

import com.google.gson.annotations.SerializedName

import java.util.regex.Pattern

import kotlin.text.Regex

class Environment(
    @SerializedName("\$")
    val environmentType: EnvironmentType?,
    // p999のようになっているので999のみに変換
    @SerializedName("@host")
    private val rawHostNumber: String?
) {
    /**
     * p999のようになっているので999のみに変換
     */
    val hostNumber: String?
        get() {
            if (rawHostNumber == null) return null

            val pattern = Pattern.compile("p([0-9a-zA-Z]+)")
            val matcher = pattern.matcher(rawHostNumber)
            // find() accepts the pattern anywhere in the string, so "-p12" yields "12", while
            // isValidHostNumber requires the whole string to match and rejects it.
            return if (matcher.find()) {
                matcher.group(1)
            } else {
                null
            }
        }

    fun isValid(): Boolean {
        return environmentType != null
    }

    fun isValidHostNumber(): Boolean {
        return rawHostNumber != null && Regex("p[0-9a-zA-Z]+").matches(rawHostNumber)
    }
}
