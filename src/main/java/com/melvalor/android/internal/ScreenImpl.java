/*
 * Tracks one screen for each Activity that is not ignored and moves it between invisible, visible
 * and running. The static onActivity hooks find the screen by activity equality and change its
 * state through setState. Running screens are also kept as weak references, oldest first, so
 * getRunningActivity walks them newest first and enforceMaxScreens demotes the oldest at the
 * configured limit. A rising state resumes the screen; a falling state pauses it, and on reaching
 * invisible its campaign handlers are cleared. A dispatch while not visible starts a timer that
 * clears them after campaignDispatchTimeout seconds.
 */
package com.melvalor.android.internal;

import android.app.Activity;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvalor.android.MelvalorActivity;
import com.melvalor.android.Screen;
import com.melvalor.android.internal.util.JSONUtil;
import com.melvalor.android.internal.util.Logger;
import com.melvalor.android.internal.util.SafetyUtil;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

/**
 * Represents the screen of an Activity and tracks whether it is invisible, visible or running.
 * *** These objects may only be used from the main thread. ***
 */
class ScreenImpl extends ContextImpl implements Screen {
  /**
   * The order lets state >= VISIBLE mean visible and state >= oldState mean a rising transition.
   */
  private static final int INVISIBLE = 0;
  private static final int VISIBLE = 1;
  private static final int RUNNING = 2;
  // setState flag: don't pause the screen when its state drops
  private static final int FLAG_SKIP_PAUSE = 1;
  // setState flag: screenRefs is being iterated and must not be modified
  private static final int FLAG_ITERATING_SCREENS = 2;
  /**
   * Starts at -1 so the first screen's id is "0".
   */
  private static final AtomicInteger instanceCounter = new AtomicInteger(-1);
  /**
   * Class names from setIgnorableActivityClasses for which no screen is created; the set is
   * replaced whole rather than modified.
   */
  private static Set<String> ignorableActivityClasses = new HashSet<String>();
  /**
   * Weak references to running screens, oldest first; setState removes and re-adds a reference to
   * move it to the newest end.
   */
  private static final LinkedHashSet<WeakReference<ScreenImpl>> screenRefs = new LinkedHashSet<>();
  /**
   * Strong list of every tracked screen, searched linearly by findScreen.
   */
  private static final List<ScreenImpl> screens = new LinkedList<>();
  private final WeakReference<Activity> activityRef;
  private final WeakReference<ScreenImpl> selfRef;

  /**
   * Changed only through setState.
   */
  private volatile int state = INVISIBLE;

  /**
   * Timer that clears handlers and held campaigns if the screen is still not visible after the
   * campaign dispatch timeout
   */
  private SafetyUtil.Timer dispatchTimer;

  private ScreenImpl(@Nullable Activity parent) {
    super(Integer.toString(instanceCounter.incrementAndGet()));
    selfRef = new WeakReference<>(this);
    activityRef = new WeakReference<>(parent);

    if (null != parent) {
      Logger.log(4000, "Screen", null,
          "[", id, "], Init, parent activity [", parent.toString(), "]");
    }
  }

  @Override
  protected boolean isActive(boolean mustBeRunning) {
    // With mustBeRunning the base check and RUNNING must both hold; without it, a screen that is
    // not running counts as active whatever the base check says.
    if (mustBeRunning) {
      return super.isActive(true) && isRunning();
    } else {
      return super.isActive(false) || !isRunning();
    }
  }

  @Override
  protected void onDispatch() {
    super.onDispatch();
    // The timer is armed only for a dispatch while not visible, and only when the timeout is
    // positive; for example 2.5 schedules 2500 ms.
    if (!isVisible()) {
      if (dispatchTimer != null) dispatchTimer.cancel();

      Double timeout = config.getDouble("campaignDispatchTimeout");
      if (timeout != null && !(timeout <= 0)) {
        dispatchTimer = new SafetyUtil.Timer(SafetyUtil.mainHandler, new SafetyUtil.SafeRunnable() {
          @Override
          public void run() {
            SafetyUtil.checkMainThread();
            // setState cancels and nulls the field on every state change, so this check skips runs
            // that a state change has superseded. The visibility check guards the rest.
            if (dispatchTimer != null) {
              dispatchTimer.cancel();
              dispatchTimer = null;
              if (!isVisible()) {
                Logger.log(2000, "Screen", null,
                    "[", id, "] Clearing all handlers and held campaigns, screen still not visible");
                campaignHandlers.clearForContext(id);
              }
            }
          }
        });
        dispatchTimer.schedule((long) (timeout * 1000));
      } else {
        dispatchTimer = null;
      }
    }
  }

  @Override
  void update() {
    super.update();
  }

  @Override
  protected void pause() {
    super.pause();
    // When disabled, a pause also drops the screen to INVISIBLE; FLAG_SKIP_PAUSE keeps setState
    // from calling pause again.
    if (((MelvalorImpl) DependencyManager.getMelvalor()).isDisabled()) {
      setState(INVISIBLE, FLAG_SKIP_PAUSE);
    }
  }

  /**
   * @return Activity of the most recently running screen, or null
   */
  @Nullable
  static Activity getRunningActivity() {
    SafetyUtil.checkMainThread();

    // Iterates a copy from the newest end, skipping screens whose activity is gone or has no
    // window.
    Iterator<WeakReference<ScreenImpl>> iterator = new LinkedList<>(screenRefs).descendingIterator();
    while (iterator.hasNext()) {
      WeakReference<ScreenImpl> screenRef = iterator.next();
      ScreenImpl screen = screenRef.get();
      if (screen != null) {
        if (screen.isRunning()) {
          Activity activity = screen.activityRef.get();
          if (activity == null || activity.getWindow() == null) continue;

          return activity;
        }
      }
    }
    return null;
  }

  private void logStateChange() {
    Activity activity = activityRef.get();
    Logger.log(3000, "Screen", null,
        "[", id, "] ", stateName(state),
        ", activity: [", activity != null ? activity.toString() : null, "]");
  }

  private boolean enforceMaxScreens() {
    SafetyUtil.checkMainThread();
    Integer maxScreens = config.getInteger("maxScreens");
    if (maxScreens == null) maxScreens = 50;
    // Frees enough slots that adding this screen leaves at most maxScreens. Example: with 50
    // running references and limit 50, one is popped. With a limit of 0, all are popped and the
    // method returns false.
    int screensToPop = screenRefs.size() - Math.max(0, maxScreens - 1);

    if (screensToPop > 0) {
      Logger.log(2000, "Screen", null,
          "Setting ", Integer.toString(screensToPop), "/",
          Integer.toString(screenRefs.size()),
          " screens to not running due to ", Integer.toString(maxScreens), " max screens");

      // Oldest references go first, and null or collected references also use up a pop. Demoted
      // screens get FLAG_ITERATING_SCREENS so setState leaves screenRefs alone while this iterator
      // is live, since a LinkedHashSet iterator fails on outside modification.
      for (Iterator<WeakReference<ScreenImpl>> iterator = screenRefs.iterator(); iterator.hasNext() && screensToPop > 0; screensToPop--) {
        WeakReference<ScreenImpl> screenRef = iterator.next();
        ScreenImpl screen;

        if (screenRef == null) {
          Logger.log(2000, "Screen", null, "maxScreens found null element");
          iterator.remove();
        } else if ((screen = screenRef.get()) == null) {
          Logger.log(2000, "Screen", null, "maxScreens found missing strong reference");
          iterator.remove();
        } else {
          iterator.remove();
          if (!screen.isRunning()) {
            SafetyUtil.report(2000, "Screen [" + screen.id + "] Already not running", null, false);
          } else {
            // Demoting to VISIBLE still pauses the screen.
            screen.setState(VISIBLE, FLAG_ITERATING_SCREENS);
          }
        }
      }
    }

    if (maxScreens <= 0) {
      Logger.log(2000, "Screen", null,
          "[", id, "] Ignoring attempt to set running, ", Integer.toString(maxScreens), " max screens");
      return false;
    }

    return true;
  }


  /**
   * Change the state of this screen
   *
   * @param newState INVISIBLE, VISIBLE or RUNNING
   * @param flags    FLAG_SKIP_PAUSE and/or FLAG_ITERATING_SCREENS
   */
  private void setState(int newState, int flags) {
    SafetyUtil.checkMainThread();

    int oldState = state;

    // A repeated state is a no-op, so duplicate lifecycle calls do not resume or pause twice.
    if (oldState == newState) return;

    // Any state change drops a pending dispatch timeout.
    if (dispatchTimer != null) dispatchTimer.cancel();
    dispatchTimer = null;

    boolean justInMemory = (flags & FLAG_SKIP_PAUSE) != 0;

    boolean fromStored = (flags & FLAG_ITERATING_SCREENS) != 0;

    // A move to RUNNING from INVISIBLE is logged but allowed. It is refused, leaving the state
    // unchanged, during a screenRefs iteration or when enforceMaxScreens returns false.
    if (newState == RUNNING) {
      if (oldState != VISIBLE) {
        Logger.log(2000, "Screen", null,
            "[", id, "] Unexpected attempt to transition state from ",
            stateName(oldState), " to ", stateName(newState));
      }

      if (fromStored) {
        Logger.log(2000, "Screen", null,
            "[", id, "] Ignoring attempt to set running, cannot modify collection");
        return;
      }
      if (!enforceMaxScreens()) {
        return;
      }
    }

    state = newState;
    logStateChange();

    // Rising transitions resume; on becoming RUNNING the reference is moved to the newest end.
    if (this.state >= oldState) {
      if (this.state == RUNNING) {
        screenRefs.remove(selfRef);
        screenRefs.add(selfRef);
      }
      resume();
      return;
    }

    // On a falling transition the reference is dropped unless enforceMaxScreens already removed it
    // through its iterator.
    if (!fromStored) {
      screenRefs.remove(selfRef);
    }
    if (!justInMemory) {
      pause();
    }
    // Only full invisibility clears handlers; going from RUNNING to VISIBLE keeps them.
    if (this.state == INVISIBLE) {
      Logger.log(3000, "Screen", null,
          "[", id, "] Clearing all handlers and held campaigns, screen no longer visible");

      campaignHandlers.clearForContext(id);
    }
  }

  /**
   * Finds the screen for any Activity class
   *
   * @return Screen instance, or null if ignoring this activity for tracking purposes
   */
  @Nullable
  public static ScreenImpl forActivity(@NonNull Activity activity) {
    return findScreen(activity, true);
  }

  /**
   * Finds a screen instance mapped to the given Activity
   *
   * @param activity   The activity associated with the screen
   * @param emptyError Whether to log when no screen is found for a non-null activity
   * @return Screen instance, or null if ignoring this activity for tracking purposes
   */
  @Nullable
  private static ScreenImpl findScreen(@NonNull Activity activity, boolean emptyError) {
    // Off the main thread this reports and returns null instead of searching.
    if (Looper.myLooper() != SafetyUtil.mainLooper) {
      SafetyUtil.report(1000, "getScreenForActivity() called from non-main thread", null, true);
      return null;
    }

    if (((MelvalorImpl) DependencyManager.getMelvalor()).isDisabled()) return null;

    // The search also prunes: screens whose activity was collected are removed from the list and
    // set INVISIBLE, which pauses them.
    Iterator<ScreenImpl> iterator = screens.iterator();
    ScreenImpl screen;

    while (iterator.hasNext()) {
      screen = iterator.next();
      if (screen == null) {
        iterator.remove();
        Logger.log(2000, "Screen", null,
            "getScreenForActivity(): cleanup found null reference");
      } else {
        Activity current = screen.activityRef.get();
        if (current == null) {
          Logger.log(2000, "Screen", null,
              "forActivity: cleanup found screen [", screen.id, "] with missing activity");
          iterator.remove();
          screen.setState(INVISIBLE, 0);
          continue;
        }

        // The first screen whose activity equals the argument is returned.
        if (!current.equals(activity)) continue;

        return screen;
      }
    }

    if (activity == null) {
      Logger.log(2000, "Screen", new NullPointerException(), "forActivity: activity null");
    } else if (emptyError) {
      Logger.log(2000, "Screen", null, "forActivity: screen not found, called outside lifecycle or ignorable activity: ", activity.toString());
    }

    return null;
  }

  private static boolean isIgnorableActivity(@NonNull Activity activity) {
    SafetyUtil.checkMainThread();

    if (activity == null) {
      Logger.log(4000, "Screen", null, "isIgnorableActivity: null");
      return true;
    } else if (activity.getClass() == MelvalorActivity.class) {
      Logger.log(4000, "Screen", null, "isIgnorableActivity: Melvalor Activity");
      return true;
    } else if (null != activity.getIntent() && "MelvalorTesting".equals(activity.getIntent().getAction())) {
      return false;
    } else if (activity.getWindow() == null) {
      Logger.log(4000, "Screen", null, "isIgnorableActivity: has no window: ", activity.toString());
      return true;
    } else if (activity.getWindow().getAttributes().type > 1999) {
      Logger.log(4000, "Screen", null, "isIgnorableActivity: has system window: ", activity.toString());
      return true;
    } else if (ignorableActivityClasses.contains(activity.getClass().getName())) {
      Logger.log(4000, "Screen", null, "isIgnorableActivity: ignorable class: ", activity.getClass().getName());
      return true;
    }
    return false;
  }

  private boolean isVisible() {
    return state >= VISIBLE;
  }

  public boolean isRunning() {
    return state == RUNNING;
  }

  static void onActivityCreated(@NonNull Activity activity) {
    SafetyUtil.checkMainThread();

    if (((MelvalorImpl) DependencyManager.getMelvalor()).isDisabled()) return;
    if (activity == null) {
      Logger.log(4000, "Screen", null, "onCreateActivity, null");
      return;
    }

    // A screen that already exists for this activity is removed and made invisible before a new
    // one is created.
    ScreenImpl existingScreen = findScreen(activity, false);

    if (existingScreen != null) {
      Logger.log(2000, "Screen", null,
          "onCreateActivity, removing existing screen [", existingScreen.id, "]");

      screens.remove(existingScreen);
      existingScreen.setState(INVISIBLE, 0);
    }

    // Ignorable activities get no screen, so every later lifecycle hook for them finds nothing and
    // returns.
    if (isIgnorableActivity(activity)) {
      Logger.log(4000, "Screen", null, "onCreateActivity, ignorable Activity: ", activity.toString());
      return;
    }

    existingScreen = new ScreenImpl(activity);

    screens.add(existingScreen);
  }

  static void onActivityDestroyed(@NonNull Activity activity) {
    ScreenImpl existingScreen = findScreen(activity, false);
    if (existingScreen == null) return;

    Logger.log(4000, "Screen", null,
        "onDestroyActivity, removing screen [", existingScreen.id, "]");
    screens.remove(existingScreen);
    existingScreen.setState(INVISIBLE, 0);
  }

  static void onActivityStarted(@NonNull Activity activity) {
    ScreenImpl screen = findScreen(activity, false);
    if (screen != null) {
      screen.setState(VISIBLE, 0);
    }
  }

  static void onActivityResumed(@NonNull Activity activity) {
    ScreenImpl screen = findScreen(activity, false);
    if (screen != null) {
      screen.setState(RUNNING, 0);
      // Runs after setState even when the move to RUNNING was refused.
      DependencyManager.getAppLifecycleManager().refresh();
    }
  }

  static void onActivityPaused(@NonNull Activity activity) {
    ScreenImpl screen = findScreen(activity, false);
    if (screen != null) {
      screen.setState(VISIBLE, 0);
    }
  }

  static void onActivityStopped(@NonNull Activity activity) {
    // Only the stop hook passes true, so a missing screen is logged here.
    ScreenImpl screen = findScreen(activity, true);
    if (screen != null) {
      screen.setState(INVISIBLE, 0);
    }
  }

  static void updateAll() {
    SafetyUtil.checkMainThread();
    for (ScreenImpl screen : screens) {
      screen.update();
    }
  }

  static void setIgnorableActivityClasses(@Nullable JSONArray param) {
    SafetyUtil.checkMainThread();
    HashSet<String> set = new HashSet<String>();

    // Entries for which optString returns null are skipped; a null or empty array clears the
    // ignore list.
    if (param != null && param.length() > 0) {
      for (int i = 0; i < param.length(); i++) {
        String current = JSONUtil.optString(param, i);
        if (current != null) {
          set.add(current);
        }
      }
    }

    ignorableActivityClasses = set;
  }

  static void resumeAll() {
    SafetyUtil.checkMainThread();
    for (ScreenImpl screen : screens) {
      screen.resume();
    }
  }

  static void releaseAll() {
    SafetyUtil.checkMainThread();
    for (ScreenImpl screen : screens) {
      screen.pause();
    }
    // When disabled, every screen is paused and then dropped from tracking.
    if (((MelvalorImpl) DependencyManager.getMelvalor()).isDisabled()) {
      screens.clear();
    }
  }

  @NonNull
  private static String stateName(int state) {
    switch (state) {
      case INVISIBLE: {
        return "Invisible";
      }
      case VISIBLE: {
        return "Visible";
      }
      case RUNNING: {
        return "Running";
      }
      default: {
        return "";
      }
    }
  }

}
