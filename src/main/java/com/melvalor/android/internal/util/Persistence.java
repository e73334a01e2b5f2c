package com.melvalor.android.internal.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvalor.android.internal.DependencyManager;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The SDK's stored values, in the host app's SharedPreferences file "Melvalor". Without an
 * Application (SDK not initialized) nothing is stored and nothing is read.
 */
public final class Persistence {
  private Persistence() {
  }

  @Nullable
  private static SharedPreferences preferences() {
    Context context = DependencyManager.getContext();
    return context == null ? null : context.getSharedPreferences("Melvalor", Context.MODE_PRIVATE);
  }

  @Nullable
  public static String readString(@NonNull String key) {
    SharedPreferences preferences = preferences();
    return preferences == null ? null : preferences.getString(key, null);
  }

  public static void writeString(@NonNull String key, @NonNull String value) {
    SharedPreferences preferences = preferences();
    if (preferences != null) {
      preferences.edit().putString(key, value).apply();
    }
  }

  public static void remove(@NonNull String key) {
    SharedPreferences preferences = preferences();
    if (preferences != null) {
      preferences.edit().remove(key).apply();
    }
  }

  /**
   * @return The stored array, or null when nothing or something unreadable is stored
   */
  @Nullable
  public static JSONArray readJsonArray(@NonNull String key) {
    String value = readString(key);
    if (value == null) {
      return null;
    }
    try {
      return new JSONArray(value);
    } catch (JSONException e) {
      Logger.log(1000, "Persistence", e, "Unreadable value for ", key);
      return null;
    }
  }
}
