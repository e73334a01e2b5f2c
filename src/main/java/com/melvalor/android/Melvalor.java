package com.melvalor.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvalor.android.internal.DependencyManager;

/**
 * Entry point of the in-app messaging SDK. Call {@link #initialize(Application)} once from
 * Application.onCreate(), then {@link #start(ClientConfiguration)} on {@link #getInstance()}.
 */
public abstract class Melvalor {
  public static final String TAG = "Melvalor";

  /**
   * Initializes the SDK. Must be called once, on the main thread, in Application.onCreate().
   */
  public static void initialize(@NonNull Application application) {
    DependencyManager.initialize(application);
  }

  /**
   * @return The shared instance. Before {@link #initialize(Application)} it is a disabled instance.
   */
  @NonNull
  public static Melvalor getInstance() {
    return DependencyManager.getMelvalor();
  }

  /**
   * Handles a test link (scheme starting with "evg").
   *
   * @return true when the intent's Uri was claimed by the SDK
   */
  public abstract boolean handleIntent(@NonNull Intent intent);

  /**
   * Hands a push (Firebase) token to the SDK.
   */
  public abstract void handlePush(String token);

  /**
   * @return The screen tracked for the activity, or null when the activity is ignored, not yet
   * created or the SDK is disabled.
   */
  @Nullable
  public abstract Screen getScreen(@NonNull Activity activity);

  /**
   * Sets the user id sent with every event; null or empty clears it.
   */
  public abstract void setUserId(@Nullable String userId);

  /**
   * Starts tracking with the given configuration.
   */
  public abstract void start(@NonNull ClientConfiguration configuration);

  /**
   * Passes a new Firebase token. The SDK fetches the token itself when the server config allows
   * it (allowPushTokenFetch); an app receiving tokens in FirebaseMessagingService.onNewToken should
   * also call this method, so token changes are reported without delay.
   */
  public void setFirebaseToken(@Nullable String token) {
    handlePush(token);
  }
}
