package com.melvalor.android.internal.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * HTTP for the SDK, with HttpURLConnection. Call off the main thread.
 */
public final class NetworkingUtil {
  private static final int TIMEOUT_MS = 15000;

  private NetworkingUtil() {
  }

  /**
   * A reply with a status other than 2xx.
   */
  public static class HttpStatusException extends IOException {
    public final int statusCode;

    public HttpStatusException(int statusCode) {
      super("HTTP status " + statusCode);
      this.statusCode = statusCode;
    }
  }

  /**
   * A reply: status, headers (names case-insensitive) and body text.
   */
  public static class Result {
    public final int statusCode;
    @NonNull
    public final Map<String, List<String>> headers;
    @NonNull
    public final String body;

    Result(int statusCode, @NonNull Map<String, List<String>> headers, @NonNull String body) {
      this.statusCode = statusCode;
      this.headers = headers;
      this.body = body;
    }
  }

  /**
   * Sends one request and reads the whole reply, whatever its status.
   */
  @NonNull
  public static Result execute(@NonNull String method, @NonNull String url, @NonNull Map<String, String> headers, @Nullable byte[] body) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    try {
      connection.setRequestMethod(method);
      connection.setConnectTimeout(TIMEOUT_MS);
      connection.setReadTimeout(TIMEOUT_MS);
      connection.setUseCaches(false);
      for (Map.Entry<String, String> header : headers.entrySet()) {
        connection.setRequestProperty(header.getKey(), header.getValue());
      }
      if (body != null) {
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(body.length);
        try (OutputStream out = connection.getOutputStream()) {
          out.write(body);
        }
      }
      int status = connection.getResponseCode();
      Map<String, List<String>> replyHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
      for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
        if (header.getKey() != null) {
          replyHeaders.put(header.getKey(), header.getValue());
        }
      }
      InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
      String text = "";
      if (in != null) {
        try (InputStream stream = in) {
          ByteArrayOutputStream buffer = new ByteArrayOutputStream();
          byte[] chunk = new byte[8192];
          int n;
          while ((n = stream.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
          }
          text = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        }
      }
      return new Result(status, replyHeaders, text);
    } finally {
      connection.disconnect();
    }
  }

  @NonNull
  private static SimpleDateFormat httpDateFormat() {
    SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("GMT"));
    return format;
  }

  /**
   * @return The HTTP date (RFC 1123) in ms, or null when it cannot be parsed
   */
  @Nullable
  public static Long parseLastModified(@Nullable String value) {
    if (value == null) {
      return null;
    }
    try {
      return httpDateFormat().parse(value.trim()).getTime();
    } catch (ParseException e) {
      Logger.log(2000, "Networking", null, "Cannot parse date: ", value);
      return null;
    }
  }

  /**
   * @return ms as an HTTP date (RFC 1123), for If-Modified-Since
   */
  @NonNull
  public static String formatHttpDate(long time) {
    return httpDateFormat().format(new java.util.Date(time));
  }

  /**
   * @return 0 when retrying cannot help (the server refused the request with 4xx, or its reply
   * cannot be read), 1 when the request should be sent again later (network or server error)
   */
  public static int getRetryMode(@NonNull Exception e) {
    if (e instanceof HttpStatusException) {
      int status = ((HttpStatusException) e).statusCode;
      return status >= 400 && status < 500 ? 0 : 1;
    }
    return e instanceof JSONException ? 0 : 1;
  }
}
