/*
 * Keeps the device's Firebase push token and reports changes as queued events. A token arrives
 * through handleToken, which posts a main-thread task. That task checks it against the started
 * flag, the current token and the app's notification state, then moves the old token into
 * previousToken and calls sendTokenUpdate. enable sets started, sends any pending update and, if
 * no token is held, runs a fetcher that looks up Firebase by reflection and passes the result to
 * Melvalor.setFirebaseToken. resetTokens, onPushDisabled and onMelvalorStateChanged clear started,
 * and optionally the tokens, so that later tokens are ignored until enable runs again.
 */
package com.melvalor.android.internal;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import androidx.annotation.Nullable;

import com.melvalor.android.Melvalor;
import com.melvalor.android.internal.util.JSONUtil;
import com.melvalor.android.internal.util.Logger;
import com.melvalor.android.internal.util.SafetyUtil;
import com.melvalor.android.internal.util.StringUtil;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * Internal-only class for managing push token related data.
 */
class PushTokenManager {
  protected static final String TAG = "PushTokenManager";
  /**
   * Shared by every instance. LazyNullable runs create at most once and caches even a null result,
   * so a failed Firebase lookup is not retried while this class stays loaded.
   */
  private static final DependencyManager.LazyNullable<Runnable> tokenSupplier = createTokenSupplier();
  /**
   * config and eventSender are replaced by loadDependencies, which runs in the constructor and
   * again in onConfigRefresh.
   */
  private Config config;
  private QueuedEventSender eventSender;
  /**
   * token is the last accepted token. previousToken holds the token it replaced until
   * sendTokenUpdate queues it once and then clears it.
   */
  private String token;
  private String previousToken;
  /**
   * Gates handleToken and sendTokenUpdate. Only enable sets it to true, and resetTokens sets it to
   * false.
   */
  private boolean started;

  PushTokenManager() {
    this.loadDependencies();
  }

  // Builds a Runnable that fetches the token via reflection through
  // FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(...).
  private static Runnable buildInstanceIdTokenFetcher(Class<?> firebaseInstanceIdClass) {
    // A missing method or class throws here and lands in the catch that returns null, which tells
    // createTokenSupplier to try its next strategy.
    try {
      Method getInstanceMethod = firebaseInstanceIdClass.getDeclaredMethod("getInstance");
      Method getInstanceIdMethod = firebaseInstanceIdClass.getDeclaredMethod("getInstanceId");

      Class<?> instanceIdResultClass = Class.forName("com.google.firebase.iid.InstanceIdResult");
      Method getTokenMethod = instanceIdResultClass.getDeclaredMethod("getToken");

      AtomicReference<Object> instanceIdTaskRef = new AtomicReference<>(null);
      // One handler and one proxy are built here and reused on every run. Only onSuccess calls
      // setFirebaseToken; any other method name goes through the catch and is only logged.
      InvocationHandler successHandler =
          (proxy, method, args) -> {
            try {
              if ("onSuccess".equals(method.getName())) {
                Object instanceIdResult = args[0];
                // On this path onSuccess receives an InstanceIdResult, so the token string is read
                // through its getToken method.
                String token = (String) getTokenMethod.invoke(instanceIdResult);
                Melvalor.getInstance().setFirebaseToken(token);
              } else {
                throw new RuntimeException(
                    "Unexpected method name: " + method.getName());
              }
            } catch (Exception e) {
              Logger.log(
                  2000,
                  TAG,
                  null,
                  "Unable to fetch Firebase token via FirebaseInstanceId.getInstance().getInstanceId()"
                      + ".addOnSuccessListener(...)."
                      + "Please see Melvalor.setFirebaseToken method doc on when to additionally call the method to "
                      + "ensure timely token updates.");
            }
            return instanceIdTaskRef.get();
          };

      Class<?> successListenerClass = OnSuccessListener.class;
      Object successListener =
          Proxy.newProxyInstance(
              successListenerClass.getClassLoader(),
              new Class<?>[]{successListenerClass},
              successHandler);
      // Task.addOnSuccessListener(OnSuccessListener) is resolved once, so each run only has to
      // invoke it.
      Method addOnSuccessListenerMethod =
          Task.class.getDeclaredMethod("addOnSuccessListener", successListenerClass);

      // Each run gets a fresh instance and Task, so a later run asks Firebase again instead of
      // reusing an old result.
      return () -> {
        try {
          Object firebaseInstanceId = getInstanceMethod.invoke(null);

          Object instanceIdTask = getInstanceIdMethod.invoke(firebaseInstanceId);
          // The Task is stored before the listener is registered, so the handler's return value
          // refers to this run's Task.
          instanceIdTaskRef.set(instanceIdTask);
          addOnSuccessListenerMethod.invoke(instanceIdTask, successListener);
        } catch (Exception e) {
          Logger.log(
              2000,
              TAG,
              null,
              "Unable to fetch Firebase token via FirebaseInstanceId.getInstance().getInstanceId()"
                  + ".addOnSuccessListener(...)."
                  + "Please see Melvalor.setFirebaseToken method doc on when to additionally call the method to "
                  + "ensure timely token updates.");
        }
      };
    } catch (Exception fallThru) {
      return null;
    }
  }

  // Builds a Runnable that fetches the token via reflection through
  // FirebaseMessaging.getInstance().getToken().addOnSuccessListener(...).
  private static Runnable buildMessagingTokenFetcher(Class<?> firebaseMessagingClass) {
    try {
      Method getInstanceMethod = firebaseMessagingClass.getDeclaredMethod("getInstance");
      Method getTokenMethod = firebaseMessagingClass.getDeclaredMethod("getToken");

      AtomicReference<Object> instanceIdTaskRef = new AtomicReference<>(null);
      InvocationHandler successHandler =
          (proxy, method, args) -> {
            try {
              if ("onSuccess".equals(method.getName())) {
                // On this path onSuccess receives the token string directly, unlike the
                // InstanceIdResult path above.
                String token = (String) args[0];
                Melvalor.getInstance().setFirebaseToken(token);
              } else {
                throw new RuntimeException(
                    "Unexpected method name: " + method.getName());
              }
            } catch (Exception e) {
              Logger.log(
                  2000,
                  TAG,
                  null,
                  "Unable to fetch Firebase token via FirebaseMessaging.getInstance().getToken()"
                      + ".addOnSuccessListener(...)."
                      + "Please see Melvalor.setFirebaseToken method doc on when to additionally call the method to "
                      + "ensure timely token updates.");
            }
            return instanceIdTaskRef.get();
          };

      Class<?> successListenerClass = OnSuccessListener.class;
      Object successListener =
          Proxy.newProxyInstance(
              successListenerClass.getClassLoader(),
              new Class<?>[]{successListenerClass},
              successHandler);
      Method addOnSuccessListenerMethod =
          Task.class.getDeclaredMethod("addOnSuccessListener", successListenerClass);

      return () -> {
        try {
          Object firebaseMessaging = getInstanceMethod.invoke(null);

          Object instanceIdTask = getTokenMethod.invoke(firebaseMessaging);
          instanceIdTaskRef.set(instanceIdTask);
          addOnSuccessListenerMethod.invoke(instanceIdTask, successListener);
        } catch (Exception e) {
          Logger.log(
              2000,
              TAG,
              null,
              "Unable to fetch Firebase token via FirebaseMessaging.getInstance().getToken()"
                  + ".addOnSuccessListener(...)."
                  + "Please see Melvalor.setFirebaseToken method doc on when to additionally call the method to "
                  + "ensure timely token updates.");
        }
      };
    } catch (Exception fallThru) {
      return null;
    }
  }

  /**
   * Reads the flag from DependencyManager's shared Config rather than the cached field. A missing
   * flag (null) counts as false, so no fetch runs.
   */
  private void fetchTokenIfAllowed() {
    Config config = DependencyManager.getConfig();
    Boolean allowTokenFetch = config.getBoolean("allowPushTokenFetch");
    if (null != allowTokenFetch && allowTokenFetch) {
      Runnable tokenFetcher = tokenSupplier.get();
      if (null != tokenFetcher) {
        // The fetcher returns once its request is registered. The token reaches
        // Melvalor.setFirebaseToken later through the success listener, except on the synchronous
        // getToken path.
        tokenFetcher.run();
      }
    }
  }

  /**
   * A missing usePushNotifications value counts as disabled. This must run on the main thread.
   */
  private boolean isPushEnabled() {
    SafetyUtil.checkMainThread();
    Boolean ret = config.getBoolean("usePushNotifications");
    return null != ret && ret;
  }

  /**
   * Strategies are tried in order, and the first non-null Runnable wins:
   * FirebaseMessaging.getToken, then FirebaseInstanceId.getInstanceId, then
   * FirebaseInstanceId.getToken. If none can be built, it logs and returns null, so
   * fetchTokenIfAllowed then does nothing.
   */
  private static DependencyManager.LazyNullable<Runnable> createTokenSupplier() {
    return new DependencyManager.LazyNullable<Runnable>() {
      @Override
      protected @Nullable Runnable create() {
        try {
          // Referencing the class fails early if FirebaseMessaging is not available.
          Class<?> messagingClass = FirebaseMessaging.class;
        } catch (Exception e) {
          // Returning null here means no fetcher at all, so the app has to supply tokens through
          // Melvalor.setFirebaseToken.
          Logger.log(3000, TAG, null, "Class FirebaseMessaging not found. " +
              "If you are using a newer/different version of Firebase: Please see Melvalor.setFirebaseToken method " +
              "doc on when to additionally call the method to ensure timely token updates.");
          return null;
        }

        Runnable messagingTokenFetcher = buildMessagingTokenFetcher(FirebaseMessaging.class);
        if (null != messagingTokenFetcher) {
          return messagingTokenFetcher;
        }

        // Try legacy FirebaseInstanceId via reflection to avoid a forced dependency.
        Class<?> firebaseIdInstanceClass = null;
        // If the legacy class is absent, Class.forName throws and control skips both legacy
        // builders and goes to the log below.
        try {
          firebaseIdInstanceClass = Class.forName("com.google.firebase.iid.FirebaseInstanceId");

          Runnable instanceIdTokenFetcher = buildInstanceIdTokenFetcher(firebaseIdInstanceClass);
          if (null != instanceIdTokenFetcher) {
            return instanceIdTokenFetcher;
          }

          Runnable instanceIdGetTokenFetcher = buildInstanceIdGetTokenFetcher(firebaseIdInstanceClass);
          if (null != instanceIdGetTokenFetcher) {
            return instanceIdGetTokenFetcher;
          }

        } catch (Exception fallThru) {
        }

        // Don't fail: just log
        Logger.log(2000, TAG, null, "Unable to automatically fetch Firebase token. " +
            "Please see Melvalor.setFirebaseToken method doc on when to additionally call the method to ensure " +
            "timely token updates.");
        return null;
      }
    };
  }

  private void loadDependencies() {
    this.config = DependencyManager.getConfig();
    this.eventSender = DependencyManager.getQueuedEventSender();
  }

  /**
   * Rejects empty tokens and the two exact literals. For example "AP" is refused, while "APX"
   * passes.
   */
  private boolean isValidToken(String token) {
    return StringUtil.isNotEmpty(token) && !token.equals("MESSENGER") && !token.equals("AP");
  }

  /**
   * The token argument is used only in log messages, and handleToken passes its shortened form.
   * The checks run in order: an Application must be present, notifications must be enabled on API
   * 24 and up, and POST_NOTIFICATIONS must be granted on API levels above S_V2 (33 and up). A
   * device on API 30 therefore skips the permission check.
   */
  private boolean canAcceptToken(String token) {
    Context context = DependencyManager.getApplication();
    if (null == context) {
      Logger.log(2000, TAG, null, "No Application (SDK not initialized appropriately), cannot accept token: " + token);
      return false;
    }

    NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Verify that user has not disabled notifications for the app
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
        && !notificationManager.areNotificationsEnabled()) {
      Logger.log(4000, TAG, null, "Notifications not enabled, cannot accept token: " + token);
      return false;
    }

    // Verify that user has granted access to notifications for devices API 33+
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2
        && context.checkPermission(
        Manifest.permission.POST_NOTIFICATIONS, Process.myPid(), Process.myUid())
        != PackageManager.PERMISSION_GRANTED) {
      Logger.log(4000, TAG, null, "Permission not granted, cannot accept token: " + token);
      return false;
    }
    return true;
  }

  /**
   * Always clears started. With silent set to true, both tokens are dropped as well. With false
   * they are kept, so the next enable call, seeing started as false, resends them.
   */
  private void resetTokens(boolean silent) {
    SafetyUtil.checkMainThread();
    this.started = false;
    if (silent) {
      this.token = null;
      this.previousToken = null;
    }
  }

  // Last fallback: synchronous FirebaseInstanceId.getInstance().getToken() via reflection.
  private static Runnable buildInstanceIdGetTokenFetcher(Class<?> firebaseInstanceIdClass) {
    try {
      Method getTokenMethod = firebaseInstanceIdClass.getDeclaredMethod("getToken");
      Method getInstanceMethod = firebaseInstanceIdClass.getDeclaredMethod("getInstance");
      SafetyUtil.SafeRunnable getTokenRunnable =
          new SafetyUtil.SafeRunnable() {
            @Override
            public void run() {
              try {
                Object firebaseInstanceId = getInstanceMethod.invoke(null);
                String token = (String) getTokenMethod.invoke(firebaseInstanceId);
                Melvalor.getInstance().setFirebaseToken(token);
              } catch (Exception e) {
                Logger.log(
                    2000,
                    TAG,
                    null,
                    "Unable to fetch Firebase token via FirebaseInstanceId.getInstance().getToken()"
                        + ". Please see Melvalor.setFirebaseToken method doc on when to additionally call the method to "
                        + "ensure timely token updates.");
              }
            }
          };
      // The lookups above happen once, when the fetcher is built. A missing getToken or
      // getInstance makes the builder return null.
      return () -> SafetyUtil.runSafely(getTokenRunnable);
    } catch (Exception fallThru) {
      return null;
    }
  }

  /**
   * Sends nothing unless push is enabled, the manager is started and at least one token is held.
   * For token "t2" and previous "t1", _ptu becomes the string
   * {"GCM":{"token":"t2","previous":"t1"}} and .se is "ptu".
   */
  void sendTokenUpdate() {
    SafetyUtil.checkMainThread();
    if (this.isPushEnabled() && this.started && (null != this.token || null != this.previousToken)) {
      JSONObject event = DependencyManager.lazyMelvalor().get().buildBaseEvent();
      if (null != event) {
        JSONObject otherData = new JSONObject();
        JSONObject gcmData = new JSONObject();
        if (null != this.token) {
          JSONUtil.put(gcmData, "token", this.token);
        }
        if (null != this.previousToken) {
          JSONUtil.put(gcmData, "previous", this.previousToken);
        }
        JSONUtil.put(otherData, "GCM", gcmData);
        // The GCM object is stored as a JSON string, not as a nested object.
        JSONUtil.put(event, "_ptu", otherData.toString());
        JSONUtil.put(event, ".se", "ptu");
        Logger.log(3000, TAG, null, "Firebase push token update event");
        this.eventSender.addEvent(event);
        // Clearing previousToken only after queuing means the old token is reported once. If
        // buildBaseEvent returns null, previousToken stays set for a later call.
        this.previousToken = null;
      }
    }
  }

  /**
   * Empty tokens return at once without posting anything. A token equal to the current one is
   * dropped inside the task, so a repeated token sends no event.
   */
  void handleToken(String token) {
    if (!StringUtil.isNotEmpty(token)) {
      return;
    }
    // Only a short prefix of the token is logged.
    final String displayToken = token.substring(0, Math.min(token.length(), 4)) + "...";
    // The checks run inside the posted task, which calls checkMainThread. For "abcdefgh" the logged
    // form is "abcd...", and tokens shorter than four characters are kept whole before the dots.
    SafetyUtil.post(
        new SafetyUtil.SafeRunnable() {
          @Override
          public void run() {
            SafetyUtil.checkMainThread();
            if (!started
                || !isValidToken(token)
                || token.equals(PushTokenManager.this.token)
                || !canAcceptToken(displayToken)) {
              return;
            }
            // The order matters: copying the old token first keeps it for the "previous" field.
            // With token "A" and incoming "B", the event carries "B" as the token and "A" as the
            // previous one.
            PushTokenManager.this.previousToken = PushTokenManager.this.token;
            PushTokenManager.this.token = token;
            Logger.log(3000, TAG, null, "Accepting token: " + displayToken);
            PushTokenManager.this.sendTokenUpdate();
          }
        });
  }

  /**
   * Acts only while started and while config now reports push as off. The reset is silent, so both
   * tokens are discarded.
   */
  void onPushDisabled() {
    SafetyUtil.checkMainThread();
    if (started && !isPushEnabled()) {
      this.resetTokens(true);
    }
  }

  /**
   * Picks up the Config and QueuedEventSender that DependencyManager hands out now, which
   * isPushEnabled and sendTokenUpdate then use.
   */
  void onConfigRefresh() {
    SafetyUtil.checkMainThread();
    this.loadDependencies();
  }

  /**
   * If push is off, this clears everything. Otherwise the first call after a reset (started false)
   * sends an update, and later calls send only when a previousToken is still pending.
   * sendTokenUpdate does nothing while no token is held.
   */
  void enable() {
    SafetyUtil.checkMainThread();
    if (!isPushEnabled()) {
      this.resetTokens(true);
    } else {
      boolean pushUpdate = !this.started;
      this.started = true;
      if (pushUpdate || null != this.previousToken) {
        this.sendTokenUpdate();
      }
      // A fetch starts only when no token is held. The fetchers hand their result to
      // Melvalor.setFirebaseToken.
      if (null == this.token) {
        this.fetchTokenIfAllowed();
      }
    }
  }

  /**
   * A disabled instance clears both tokens. An instance that is not started only stops acceptance
   * and keeps the tokens. A started, enabled instance leaves the state unchanged.
   */
  void onMelvalorStateChanged() {
    SafetyUtil.checkMainThread();
    MelvalorImpl melvalor = DependencyManager.lazyMelvalor().get();
    if (melvalor.isDisabled()) {
      this.resetTokens(true);
    } else if (!melvalor.isStarted()) {
      this.resetTokens(false);
    }
  }
}
