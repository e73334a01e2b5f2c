/* Stand-in for RxActivityLauncher's ActivityResult (library not served here): see RxActivityLauncher. */
package com.github.droibit.rxactivitylauncher;

import android.app.Activity;
import android.content.Intent;

public class ActivityResult {
    private final int resultCode;
    private final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }

    public boolean isOk() {
        return resultCode == Activity.RESULT_OK;
    }

    public boolean isCanceled() {
        return resultCode == Activity.RESULT_CANCELED;
    }
}
