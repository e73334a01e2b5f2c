package com.melvalor.android.internal.util;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The SDK's log. Levels: 1000 error, 2000 warn, 3000 info, 4000 debug; a message is written when
 * logging is enabled and its level is at most the current level. Integer.MAX_VALUE marks messages
 * about wrong SDK use, which are always written, as errors.
 */
public final class Logger {
  private static volatile boolean enabled;
  private static volatile int level = 2000;

  private Logger() {
  }

  public static void setEnabled(boolean enabled) {
    Logger.enabled = enabled;
  }

  public static void setLevel(int level) {
    Logger.level = level;
  }

  public static void log(int level, @NonNull String tag, @Nullable Throwable t, @Nullable String... parts) {
    if (level != Integer.MAX_VALUE && (!enabled || level > Logger.level)) {
      return;
    }

    StringBuilder message = new StringBuilder();
    if (parts != null) {
      for (String part : parts) {
        message.append(part);
      }
    }
    if (t != null) {
      message.append('\n').append(Log.getStackTraceString(t));
    }

    int priority;
    if (level <= 1000 || level == Integer.MAX_VALUE) {
      priority = Log.ERROR;
    } else if (level <= 2000) {
      priority = Log.WARN;
    } else if (level <= 3000) {
      priority = Log.INFO;
    } else {
      priority = Log.DEBUG;
    }
    Log.println(priority, tag, message.toString());
  }
}
