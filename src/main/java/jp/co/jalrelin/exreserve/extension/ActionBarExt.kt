package jp.co.jalrelin.exreserve.extension

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Sets the hosting activity's action bar title and its up button.
 */
fun Fragment.setActionBarTitle(title: String, isBackRequested: Boolean) {
    (activity as? AppCompatActivity)?.supportActionBar?.apply {
        this.title = title
        setDisplayHomeAsUpEnabled(isBackRequested)
    }
}
