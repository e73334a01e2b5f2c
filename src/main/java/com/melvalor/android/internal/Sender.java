package com.melvalor.android.internal;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvalor.android.internal.util.JSONUtil;
import com.melvalor.android.internal.util.Logger;
import com.melvalor.android.internal.util.NetworkingUtil;
import com.melvalor.android.internal.util.SafetyUtil;
import com.melvalor.android.internal.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the Melvalor server at endpoint = server + "/" + account + "/" + dataset, all three
 * from the client configuration:
 * <ul>
 * <li>config: GET endpoint/config/{param}/... with If-Modified-Since; a JSON object</li>
 * <li>events: POST endpoint/events {"device": {...}, "events": [...]}; a JSON array</li>
 * </ul>
 * Requests run on one background thread; callbacks run on the main thread with this Sender as
 * source. A reply other than 2xx, or a body that is not the expected JSON, goes to the failure
 * callback with the Response when there was one.
 */
class Sender {
  interface SuccessJsonCallback {
    void onSuccess(@NonNull Object sender, @NonNull UUID requestId, @NonNull Response response, @NonNull JSONObject json);
  }

  interface SuccessJsonArrayCallback {
    void onSuccess(@NonNull Object sender, @NonNull UUID requestId, @NonNull Response response, @NonNull JSONArray json);
  }

  interface FailureCallback {
    void onFailure(@NonNull Object sender, @NonNull UUID requestId, @Nullable Response response, @NonNull Exception e);
  }

  static class Response {
    final int statusCode;
    final Map<String, List<String>> headers;

    Response(int statusCode, Map<String, List<String>> headers) {
      this.statusCode = statusCode;
      this.headers = headers;
    }
  }

  /**
   * Base URL of the account's dataset; null when the client configuration lacks server, account
   * or dataset, and then nothing can be sent.
   */
  @Nullable
  volatile String endpoint;

  private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
    Thread thread = new Thread(runnable, "Melvalor-Sender");
    thread.setDaemon(true);
    return thread;
  });

  // Raised by reset(): replies to older requests are dropped.
  private volatile int generation;

  Sender() {
    refresh();
  }

  /**
   * Rebuilds the endpoint from the client configuration.
   */
  void refresh() {
    Config config = DependencyManager.getConfig();
    String server = config.getString("server");
    String account = config.getString("account");
    String dataset = config.getString("dataset");
    if (!StringUtil.isNotEmpty(server) || !StringUtil.isNotEmpty(account) || !StringUtil.isNotEmpty(dataset)) {
      endpoint = null;
      return;
    }
    while (server.endsWith("/")) {
      server = server.substring(0, server.length() - 1);
    }
    endpoint = server + "/" + Uri.encode(account) + "/" + Uri.encode(dataset);
  }

  void reset() {
    generation++;
    endpoint = null;
  }

  /**
   * Asks for the server config.
   *
   * @param params       path segments after "config"
   * @param lastModified the stored config's Last-Modified time, sent as If-Modified-Since
   */
  @NonNull
  UUID request(@NonNull ArrayList<String> params, @Nullable Long lastModified,
      @NonNull final WeakReference<SuccessJsonCallback> success, @NonNull final WeakReference<FailureCallback> failure) {
    StringBuilder path = new StringBuilder("/config");
    for (String param : params) {
      path.append('/').append(Uri.encode(param));
    }
    Map<String, String> headers = new HashMap<>();
    headers.put("Accept", "application/json");
    if (lastModified != null) {
      headers.put("If-Modified-Since", NetworkingUtil.formatHttpDate(lastModified));
    }
    return send("GET", path.toString(), headers, null, new ReplyHandler() {
      @Override
      public void onReply(@NonNull UUID id, @NonNull Response response, @NonNull String body) throws JSONException {
        JSONObject json = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
        SuccessJsonCallback callback = success.get();
        if (callback != null) {
          callback.onSuccess(Sender.this, id, response, json);
        }
      }
    }, failure);
  }

  /**
   * Sends a batch of events.
   */
  @NonNull
  UUID sendEvents(@NonNull JSONArray events, @NonNull JSONObject deviceInfo,
      @NonNull final WeakReference<SuccessJsonArrayCallback> success, @NonNull final WeakReference<FailureCallback> failure) {
    JSONObject body = new JSONObject();
    JSONUtil.put(body, "device", deviceInfo);
    JSONUtil.put(body, "events", events);
    Map<String, String> headers = new HashMap<>();
    headers.put("Accept", "application/json");
    headers.put("Content-Type", "application/json; charset=utf-8");
    return send("POST", "/events", headers, body.toString().getBytes(Constants.CHARSET), new ReplyHandler() {
      @Override
      public void onReply(@NonNull UUID id, @NonNull Response response, @NonNull String text) throws JSONException {
        JSONArray json = text.trim().isEmpty() ? new JSONArray() : new JSONArray(text);
        SuccessJsonArrayCallback callback = success.get();
        if (callback != null) {
          callback.onSuccess(Sender.this, id, response, json);
        }
      }
    }, failure);
  }

  private interface ReplyHandler {
    void onReply(@NonNull UUID id, @NonNull Response response, @NonNull String body) throws JSONException;
  }

  @NonNull
  private UUID send(@NonNull final String method, @NonNull final String path, @NonNull final Map<String, String> headers,
      @Nullable final byte[] body, @NonNull final ReplyHandler handler, @NonNull final WeakReference<FailureCallback> failure) {
    final UUID id = UUID.randomUUID();
    final String base = endpoint;
    final int requestGeneration = generation;
    executor.execute(() -> {
      NetworkingUtil.Result result = null;
      Exception error = null;
      try {
        if (base == null) {
          throw new IllegalStateException("No endpoint: server, account or dataset missing");
        }
        Logger.log(4000, "Sender", null, method, " ", base, path);
        result = NetworkingUtil.execute(method, base + path, headers, body);
        if (result.statusCode < 200 || result.statusCode > 299) {
          error = new NetworkingUtil.HttpStatusException(result.statusCode);
        }
      } catch (Exception e) {
        error = e;
      }
      final NetworkingUtil.Result reply = result;
      final Exception replyError = error;
      SafetyUtil.post(new SafetyUtil.SafeRunnable() {
        @Override
        public void run() {
          if (requestGeneration != generation) {
            return;
          }
          Response response = reply == null ? null : new Response(reply.statusCode, reply.headers);
          Exception e = replyError;
          if (e == null) {
            try {
              handler.onReply(id, response, reply.body);
              return;
            } catch (JSONException parseError) {
              e = parseError;
            }
          }
          FailureCallback callback = failure.get();
          if (callback != null) {
            callback.onFailure(Sender.this, id, response, e);
          }
        }
      });
    });
    return id;
  }
}
