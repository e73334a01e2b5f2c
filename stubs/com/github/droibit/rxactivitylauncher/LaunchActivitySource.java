/* Stand-in for RxActivityLauncher's LaunchActivitySource (library not served here): see RxActivityLauncher. */
package com.github.droibit.rxactivitylauncher;

import android.content.Intent;
import android.os.Bundle;

import io.reactivex.rxjava3.core.Observable;

public interface LaunchActivitySource {
    Observable<ActivityResult> startActivityForResult(Intent intent, int requestCode, Bundle options);
}
