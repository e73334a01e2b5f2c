package jp.co.jalrelin.exreserve.extension

import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar

/**
 * A short Snackbar with the text, shown from the given view's parent layout.
 */
fun showSnackbar(@StringRes textRes: Int, view: View) {
    Snackbar.make(view, textRes, Snackbar.LENGTH_SHORT).show()
}
