package com.melvalor.android.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvalor.android.ClientConfiguration;
import com.melvalor.android.internal.util.JSONUtil;
import com.melvalor.android.internal.util.Logger;
import com.melvalor.android.internal.util.Persistence;
import com.melvalor.android.internal.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

/**
 * The SDK's settings in three levels: 1 = client (from ClientConfiguration), 2 = internal (values
 * the SDK keeps, "__" keys), 3 = server (the config reply). A key is looked up in level 2, then 1,
 * then 3. Each level is stored with the time it was last written.
 */
class Config {
  /**
   * A server config older than this is stale and asked for again.
   */
  private static final long SERVER_MAX_AGE = 60 * 60 * 1000L;
  private static final int[] LOOKUP_ORDER = {2, 1, 3};

  private final JSONObject[] levels = new JSONObject[4];
  private final long[] updated = new long[4];
  private String anonId;
  private boolean activeMarked;

  Config() {
    for (int level = 1; level <= 3; level++) {
      String stored = Persistence.readString("Melvalor-config-" + level);
      if (stored == null) {
        continue;
      }
      try {
        JSONObject entry = new JSONObject(stored);
        levels[level] = entry.getJSONObject("values");
        updated[level] = entry.getLong("updated");
      } catch (JSONException e) {
        Logger.log(1000, "Config", e, "Ignoring unreadable stored config level ", Integer.toString(level));
      }
    }
  }

  @NonNull
  static JSONObject fromClientConfiguration(@NonNull ClientConfiguration configuration) {
    JSONObject result = new JSONObject();
    JSONUtil.put(result, "account", configuration.getAccount());
    JSONUtil.put(result, "dataset", configuration.getDataset());
    JSONUtil.put(result, "server", configuration.getServer());
    JSONUtil.put(result, "usePushNotifications", configuration.isUsePushNotifications());
    return result;
  }

  /**
   * @return The anonymous id of this installation, created and stored on first use
   */
  @Nullable
  synchronized String getAnonId() {
    if (anonId == null) {
      anonId = Persistence.readString("Melvalor-anonId");
      if (anonId == null) {
        anonId = UUID.randomUUID().toString();
        Persistence.writeString("Melvalor-anonId", anonId);
      }
    }
    return anonId;
  }

  /**
   * @param logMismatch log when the stored value has another type
   * @return The value when it is an instance of type, else null
   */
  @Nullable
  synchronized Object getValue(@NonNull Class<?> type, @NonNull String key, boolean logMismatch) {
    for (int level : LOOKUP_ORDER) {
      JSONObject values = levels[level];
      if (values == null || !values.has(key) || values.isNull(key)) {
        continue;
      }
      Object value = values.opt(key);
      if (type.isInstance(value)) {
        return value;
      }
      if (logMismatch) {
        Logger.log(2000, "Config", null, "Ignoring ", key, ": expected ", type.getSimpleName(), ", found ", value.getClass().getSimpleName());
      }
      return null;
    }
    return null;
  }

  @Nullable
  String getString(@NonNull String key) {
    return (String) getValue(String.class, key, true);
  }

  @Nullable
  Boolean getBoolean(@NonNull String key) {
    return (Boolean) getValue(Boolean.class, key, true);
  }

  @Nullable
  Integer getInteger(@NonNull String key) {
    Number value = (Number) getValue(Number.class, key, true);
    return value == null ? null : value.intValue();
  }

  @Nullable
  Long getLong(@NonNull String key) {
    Number value = (Number) getValue(Number.class, key, true);
    return value == null ? null : value.longValue();
  }

  @Nullable
  Double getDouble(@NonNull String key) {
    Number value = (Number) getValue(Number.class, key, true);
    return value == null ? null : value.doubleValue();
  }

  @Nullable
  JSONArray getList(@NonNull String key) {
    return (JSONArray) getValue(JSONArray.class, key, true);
  }

  /**
   * Merges json into the level; an empty object only renews the level's time.
   */
  synchronized void update(@NonNull JSONObject json, int level) {
    JSONObject values = levels[level] == null ? new JSONObject() : levels[level];
    JSONUtil.merge(values, json);
    write(values, level);
  }

  /**
   * Replaces the level with json.
   */
  synchronized void store(@NonNull JSONObject json, int level) {
    JSONObject values = new JSONObject();
    JSONUtil.merge(values, json);
    write(values, level);
  }

  private void write(@NonNull JSONObject values, int level) {
    levels[level] = values;
    updated[level] = System.currentTimeMillis();
    if (level == 3) {
      // a server reply answers the request wanted by markActive
      activeMarked = false;
    }
    JSONObject entry = new JSONObject();
    JSONUtil.put(entry, "values", values);
    JSONUtil.put(entry, "updated", updated[level]);
    Persistence.writeString("Melvalor-config-" + level, entry.toString());
  }

  /**
   * Forgets every level; the anonymous id stays.
   */
  synchronized void clear() {
    for (int level = 1; level <= 3; level++) {
      levels[level] = null;
      updated[level] = 0;
      Persistence.remove("Melvalor-config-" + level);
    }
    activeMarked = false;
  }

  /**
   * The app came to the foreground: the next config request is wanted even if the server config
   * is fresh.
   */
  synchronized void markActive() {
    activeMarked = true;
  }

  /**
   * @return true when the level was never stored, or (server level) is older than the max age
   */
  synchronized boolean isStale(int level) {
    if (levels[level] == null) {
      return true;
    }
    return level == 3 && System.currentTimeMillis() - updated[level] > SERVER_MAX_AGE;
  }

  synchronized boolean shouldRequest() {
    return activeMarked || isStale(3);
  }

  /**
   * @return The server's Last-Modified time of the stored server config, if it sent one
   */
  @Nullable
  Long getLastUpdate() {
    Number value = (Number) getValue(Number.class, "__lastModified", false);
    return value == null ? null : value.longValue();
  }

  /**
   * @return true when the client configuration names an account and a dataset
   */
  boolean isValid(@NonNull JSONObject json) {
    return StringUtil.isNotEmpty(JSONUtil.getString(json, "account"))
        && StringUtil.isNotEmpty(JSONUtil.getString(json, "dataset"));
  }

  /**
   * @return true when json differs from the stored client configuration
   */
  synchronized boolean isChanged(@NonNull JSONObject json) {
    JSONObject stored = levels[1];
    if (stored == null || stored.length() != json.length()) {
      return true;
    }
    Iterator<String> keys = json.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      if (!String.valueOf(json.opt(key)).equals(String.valueOf(stored.opt(key)))) {
        return true;
      }
    }
    return false;
  }
}
