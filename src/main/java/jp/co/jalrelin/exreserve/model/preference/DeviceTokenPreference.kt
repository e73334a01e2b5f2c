package jp.co.jalrelin.exreserve.model.preference

import de.devland.esperandro.annotations.Default
import de.devland.esperandro.annotations.SharedPreferences

/**
 * The push device token, read through Esperandro.getPreferences (implemented by
 * DeviceTokenPreference$$Impl).
 */
@SharedPreferences(name = "DeviceTokenPreference")
interface DeviceTokenPreference {
    @Default(ofString = "")
    fun deviceToken(): String

    fun deviceToken(deviceToken: String)
}
