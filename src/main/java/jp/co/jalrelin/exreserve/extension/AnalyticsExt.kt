package jp.co.jalrelin.exreserve.extension

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.FirebaseAnalytics

fun Context.analytics(): FirebaseAnalytics = FirebaseAnalytics.getInstance(this)

fun Context.logEvent(name: String, params: Bundle?) {
    analytics().logEvent(name, params)
}

/**
 * A fragment no longer attached has no context, and its event is dropped.
 */
fun Fragment.logEvent(name: String, params: Bundle?) {
    context?.logEvent(name, params)
}
