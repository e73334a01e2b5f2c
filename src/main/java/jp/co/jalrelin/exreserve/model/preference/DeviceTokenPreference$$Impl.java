package jp.co.jalrelin.exreserve.model.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Written by hand in the shape esperandro's annotation processor generates for
 * DeviceTokenPreference (the build runs no annotation processor): Esperandro.getPreferences loads
 * this class by name and calls its Context constructor.
 */
public class DeviceTokenPreference$$Impl implements DeviceTokenPreference {

    private final SharedPreferences preferences;

    public DeviceTokenPreference$$Impl(Context context) {
        this.preferences = context.getSharedPreferences("DeviceTokenPreference", Context.MODE_PRIVATE);
    }

    @Override
    public String deviceToken() {
        return preferences.getString("deviceToken", "");
    }

    @Override
    public void deviceToken(String deviceToken) {
        preferences.edit().putString("deviceToken", deviceToken).apply();
    }
}
