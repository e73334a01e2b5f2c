/*
 * Wraps org.json writes and reads so callers get a log line or null instead of a JSONException.
 * Writes go through put, which merge reuses for each key; each typed reader uses opt plus an
 * instanceof check, so an absent key, an out-of-range index or a value of another type all give
 * null.
 */
package com.melvalor.android.internal.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * org.json access that never throws: a missing entry or one of another type gives null.
 */
public final class JSONUtil {
  private JSONUtil() {
  }

  public static void put(@NonNull JSONObject object, @NonNull String key, @Nullable Object value) {
    try {
      object.put(key, value);
    } catch (JSONException e) {
      // put throws for a null key or a non-finite double; the entry is then skipped and the error
      // logged at level 1000.
      Logger.log(1000, "JSON", e, "Cannot put ", key);
    }
  }

  /**
   * Copies every entry of src into dst, replacing entries with the same key.
   */
  public static void merge(@NonNull JSONObject dst, @NonNull JSONObject src) {
    Iterator<String> keys = src.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      put(dst, key, src.opt(key));
    }
  }

  @Nullable
  public static Object getValue(@NonNull JSONArray array, int index) {
    Object value = array.opt(index);
    // JSONObject.NULL, an explicit JSON null, becomes a Java null so callers need only one null
    // check.
    return value == JSONObject.NULL ? null : value;
  }

  @Nullable
  public static JSONObject getObject(@NonNull JSONArray array, int index) {
    Object value = array.opt(index);
    return value instanceof JSONObject ? (JSONObject) value : null;
  }

  @Nullable
  public static String optString(@NonNull JSONArray array, int index) {
    Object value = array.opt(index);
    return value instanceof String ? (String) value : null;
  }

  @Nullable
  public static String getString(@NonNull JSONObject object, @NonNull String key) {
    Object value = object.opt(key);
    return value instanceof String ? (String) value : null;
  }

  @Nullable
  public static Integer getInteger(@NonNull JSONObject object, @NonNull String key) {
    Object value = object.opt(key);
    // Any Number passes, so 2.9 becomes 2 and a value above Integer.MAX_VALUE wraps; a numeric
    // string such as "5" gives null.
    return value instanceof Number ? ((Number) value).intValue() : null;
  }

  @Nullable
  public static Long optLong(@NonNull JSONObject object, @NonNull String key) {
    Object value = object.opt(key);
    return value instanceof Number ? ((Number) value).longValue() : null;
  }

  @Nullable
  public static JSONArray getArray(@NonNull JSONObject object, @NonNull String key) {
    Object value = object.opt(key);
    return value instanceof JSONArray ? (JSONArray) value : null;
  }
}
