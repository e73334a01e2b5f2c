package com.melvalor.android.internal;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.annotation.NonNull;

import com.melvalor.android.internal.util.SafetyUtil;

/**
 * Shows the SDK's own messages (test-link feedback) as a dialog over the running activity. A
 * message given while stopped, or with no running activity, waits for the next resume; only the
 * latest one is kept. Main thread only.
 */
class UIManager {
  private String pendingTitle;
  private String pendingMessage;
  private AlertDialog dialog;
  private boolean resumed;

  void showMessage(@NonNull String title, @NonNull String message) {
    SafetyUtil.checkMainThread();
    pendingTitle = title;
    pendingMessage = message;
    showPending();
  }

  private void showPending() {
    if (!resumed || pendingMessage == null) {
      return;
    }
    Activity activity = ScreenImpl.getRunningActivity();
    if (activity == null || activity.isFinishing()) {
      return;
    }
    dismiss();
    dialog = new AlertDialog.Builder(activity)
        .setTitle(pendingTitle)
        .setMessage(pendingMessage)
        .setPositiveButton(android.R.string.ok, null)
        .show();
    pendingTitle = null;
    pendingMessage = null;
  }

  private void dismiss() {
    if (dialog != null) {
      dialog.dismiss();
      dialog = null;
    }
  }

  void resume() {
    SafetyUtil.checkMainThread();
    resumed = true;
    showPending();
  }

  /**
   * Removes the shown message and drops a waiting one.
   */
  void hide() {
    SafetyUtil.checkMainThread();
    dismiss();
    pendingTitle = null;
    pendingMessage = null;
  }

  /**
   * Removes the shown message; a waiting one stays for the next resume.
   */
  void stop() {
    SafetyUtil.checkMainThread();
    resumed = false;
    dismiss();
  }

  void reset() {
    resumed = false;
    hide();
  }
}
