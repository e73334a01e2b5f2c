/*
 * Lists the four app binaries with their serialized codes and reports which one this build is.
 */
package jp.co.jalrelin.exreserve.model.config

import com.google.gson.annotations.SerializedName

enum class Binary {
    @SerializedName("0")
    DOMESTIC_I_OS, // 国内用 iOS端末用
    @SerializedName("1")
    DOMESTIC_ANDROID, // 国内用 android端末用
    @SerializedName("2")
    FOREIGN_I_OS, // 国租アプリ用 iOS端末用
    @SerializedName("3")
    FOREIGN_ANDROID; // 国租アプリ用 android端末用

    companion object {
        fun currentBinary(): Binary {
            // Index 3 is FOREIGN_ANDROID, so isForeign() returns true, while isProduct and isRide
            // return fixed values.
            return values()[3]
        }

        fun isForeign(): Boolean {
            return currentBinary() == FOREIGN_ANDROID
        }

        fun isProduct(): Boolean {
            return true
        }

        fun isRide(): Boolean {
            return false
        }
    }
}
