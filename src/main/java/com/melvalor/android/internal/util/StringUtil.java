package com.melvalor.android.internal.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class StringUtil {
  private StringUtil() {
  }

  public static boolean isNotEmpty(@Nullable String s) {
    return s != null && !s.isEmpty();
  }

  /**
   * @param name  What the value is, for the log
   * @param value A value passed in by the app or a link
   * @return The value trimmed, or null when it is null or blank
   */
  @Nullable
  public static String getParam(@NonNull String name, @Nullable String value) {
    if (value == null) {
      return null;
    }
    String trimmed = value.trim();
    if (trimmed.isEmpty()) {
      Logger.log(4000, "Params", null, "Empty parameter: ", name);
      return null;
    }
    return trimmed;
  }

  /**
   * @return true for a non-empty id of ASCII letters and digits
   */
  public static boolean isValidId(@Nullable String id) {
    if (!isNotEmpty(id)) {
      return false;
    }
    for (int i = 0; i < id.length(); i++) {
      char c = id.charAt(i);
      if (!(c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9')) {
        return false;
      }
    }
    return true;
  }
}
