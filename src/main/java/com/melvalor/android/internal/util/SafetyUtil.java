package com.melvalor.android.internal.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Main-thread helpers: the SDK's state is only touched on the main thread, and no exception of the
 * SDK may reach the host app.
 */
public final class SafetyUtil {
  public static final Looper mainLooper = Looper.getMainLooper();
  public static final Handler mainHandler = new Handler(mainLooper);

  private SafetyUtil() {
  }

  /**
   * Logs a problem of the SDK or of its use.
   *
   * @param withStack when no Throwable is given, log the caller's stack
   */
  public static void report(int level, @NonNull String message, @Nullable Throwable t, boolean withStack) {
    Logger.log(level, "Melvalor", t == null && withStack ? new Throwable("Reported from") : t, message);
  }

  /**
   * Reports, with the caller's stack, a call made off the main thread.
   */
  public static void checkMainThread() {
    if (Looper.myLooper() != mainLooper) {
      report(1000, "Called from non-main thread: " + Thread.currentThread().getName(), null, true);
    }
  }

  /**
   * Runs the task on the calling thread; an exception is reported, not thrown.
   */
  public static void runSafely(@NonNull SafeRunnable task) {
    try {
      task.run();
    } catch (Throwable t) {
      report(1000, "Unexpected exception", t, false);
    }
  }

  /**
   * Runs the task later on the main thread, as {@link #runSafely(SafeRunnable)} does.
   */
  public static void post(@NonNull final SafeRunnable task) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        runSafely(task);
      }
    });
  }

  /**
   * A task that SafetyUtil runs with its exceptions caught.
   */
  public abstract static class SafeRunnable implements Runnable {
    @Override
    public abstract void run();
  }

  /**
   * Runs a task once after a delay on a handler. A new timer is cancelled (nothing scheduled); it
   * stays scheduled after firing until the task or the owner cancels it.
   */
  public static class Timer {
    private final Handler handler;
    private final Runnable runner;
    private volatile boolean cancelled = true;

    public Timer(@NonNull Handler handler, @NonNull final SafeRunnable task) {
      this.handler = handler;
      this.runner = new Runnable() {
        @Override
        public void run() {
          runSafely(task);
        }
      };
    }

    /**
     * Schedules the task after delay ms, replacing any earlier schedule.
     */
    public void schedule(long delay) {
      handler.removeCallbacks(runner);
      cancelled = false;
      handler.postDelayed(runner, Math.max(0, delay));
    }

    public void cancel() {
      cancelled = true;
      handler.removeCallbacks(runner);
    }

    public boolean isCancelled() {
      return cancelled;
    }
  }
}
