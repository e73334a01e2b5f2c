/*
 * Stand-in for RxActivityLauncher (com.github.droibit:rxactivitylauncher), which no registry here
 * serves. Only the members the app calls: from(Activity) gives a source whose
 * startActivityForResult emits the ActivityResult that the host hands back through
 * onActivityResult.
 */
package com.github.droibit.rxactivitylauncher;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import io.reactivex.rxjava3.subjects.PublishSubject;

public class RxActivityLauncher {
    private final SparseArray<PublishSubject<ActivityResult>> pending = new SparseArray<>();

    public LaunchActivitySource from(Activity activity) {
        return (intent, requestCode, options) -> {
            PublishSubject<ActivityResult> subject = PublishSubject.create();
            pending.put(requestCode, subject);
            activity.startActivityForResult(intent, requestCode, options);
            return subject;
        };
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PublishSubject<ActivityResult> subject = pending.get(requestCode);
        if (subject == null) {
            return;
        }
        pending.remove(requestCode);
        subject.onNext(new ActivityResult(resultCode, data));
        subject.onComplete();
    }
}
