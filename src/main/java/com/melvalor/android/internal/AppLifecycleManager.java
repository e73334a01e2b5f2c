package com.melvalor.android.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvalor.android.internal.util.Logger;

import java.lang.ref.WeakReference;

/**
 * Follows the host app's activities: feeds each lifecycle step to the screens (ScreenImpl) and
 * derives the app state: "active" while an activity is resumed, "inactive" while one is only
 * started, "background" otherwise. State changes go to the callback.
 */
class AppLifecycleManager implements Application.ActivityLifecycleCallbacks {
  interface Callback {
    void onStateChanged(@NonNull String newState, @NonNull String prevState);
  }

  volatile WeakReference<Callback> callback;

  private int startedCount;
  private int resumedCount;
  // the state last reported to the callback
  private String state = "background";

  AppLifecycleManager() {
    Application application = DependencyManager.getApplication();
    if (application != null) {
      application.registerActivityLifecycleCallbacks(this);
    }
  }

  @NonNull
  String getState() {
    return state;
  }

  /**
   * Reports the current state to the callback when it differs from the one last reported.
   */
  void refresh() {
    String newState = resumedCount > 0 ? "active" : startedCount > 0 ? "inactive" : "background";
    String prevState = state;
    if (newState.equals(prevState)) {
      return;
    }
    state = newState;
    Logger.log(4000, "Lifecycle", null, "App state ", prevState, " -> ", newState);
    WeakReference<Callback> ref = callback;
    Callback target = ref == null ? null : ref.get();
    if (target != null) {
      target.onStateChanged(newState, prevState);
    }
  }

  /**
   * Forgets the reported state, so the next refresh reports the current one as a change from
   * background.
   */
  void reset() {
    state = "background";
  }

  @Override
  public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    ScreenImpl.onActivityCreated(activity);
  }

  @Override
  public void onActivityStarted(@NonNull Activity activity) {
    startedCount++;
    ScreenImpl.onActivityStarted(activity);
    refresh();
  }

  @Override
  public void onActivityResumed(@NonNull Activity activity) {
    resumedCount++;
    ScreenImpl.onActivityResumed(activity);
    refresh();
  }

  @Override
  public void onActivityPaused(@NonNull Activity activity) {
    resumedCount = Math.max(0, resumedCount - 1);
    ScreenImpl.onActivityPaused(activity);
    refresh();
  }

  @Override
  public void onActivityStopped(@NonNull Activity activity) {
    startedCount = Math.max(0, startedCount - 1);
    ScreenImpl.onActivityStopped(activity);
    refresh();
  }

  @Override
  public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    // screens keep no state across recreation: a recreated activity gets a new screen
  }

  @Override
  public void onActivityDestroyed(@NonNull Activity activity) {
    ScreenImpl.onActivityDestroyed(activity);
  }
}
