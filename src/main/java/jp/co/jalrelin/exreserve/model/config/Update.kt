package jp.co.jalrelin.exreserve.model.config

import com.google.gson.annotations.SerializedName

/**
 * The config's update codes for an app version: FORCE means this version has to be updated.
 */
enum class Update {
    @SerializedName("0")
    NONE,
    @SerializedName("1")
    FORCE
}
