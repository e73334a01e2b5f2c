package com.melvalor.android.internal.util;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers which campaign experiences were promoted (shown) in this session, so each is counted
 * once.
 */
public final class PromoteUtil {
  private static final Set<String> promoted = new HashSet<>();

  private PromoteUtil() {
  }

  /**
   * @return true the first time the key is marked since the last reset
   */
  public static synchronized boolean markPromoted(@NonNull String key) {
    return promoted.add(key);
  }

  public static synchronized void reset() {
    promoted.clear();
  }
}
