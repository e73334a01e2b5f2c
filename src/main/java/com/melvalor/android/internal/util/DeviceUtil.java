/*
 * Reads device facts from android.os.Build and the default Locale and TimeZone, and gathers them
 * into one JSONObject through JSONUtil.put, so a failed put is logged rather than thrown.
 */
package com.melvalor.android.internal.util;

import android.os.Build;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

public final class DeviceUtil {
  private DeviceUtil() {
  }

  public static String getModel() {
    return Build.MODEL;
  }

  public static String getOsVersion() {
    return Build.VERSION.RELEASE;
  }

  /**
   * @return The device description sent with each batch of events
   */
  @NonNull
  public static JSONObject getDeviceInfo() {
    JSONObject info = new JSONObject();
    JSONUtil.put(info, "manufacturer", Build.MANUFACTURER);
    JSONUtil.put(info, "model", getModel());
    JSONUtil.put(info, "osVersion", getOsVersion());
    JSONUtil.put(info, "apiLevel", Build.VERSION.SDK_INT);
    // The locale is stored as a BCP 47 language tag such as en-US, not in Locale.toString's en_US
    // form.
    JSONUtil.put(info, "locale", Locale.getDefault().toLanguageTag());
    JSONUtil.put(info, "timeZone", TimeZone.getDefault().getID());
    return info;
  }
}
