package jp.co.jalrelin.exreserve.extension

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import jp.co.jalrelin.exreserve.fragment.dialog.CustomDialogFragment
import jp.co.jalrelin.exreserve.or.R

/**
 * Adds the fragment on top of what R.id.container shows. The tag, and the back stack entry's name
 * when one is added, is the fragment's simple class name, as BaseActivity's popBackStack helpers
 * and the activities' findFragmentByTag look it up.
 */
fun FragmentActivity.addFragment(fragment: Fragment, addToBackStack: Boolean) {
    commitInContainer(fragment, addToBackStack) { tag -> add(R.id.container, fragment, tag) }
}

/**
 * Replaces what R.id.container shows by the fragment; tag and back stack name as in addFragment.
 */
fun FragmentActivity.replaceFragment(fragment: Fragment, addToBackStack: Boolean = false) {
    commitInContainer(fragment, addToBackStack) { tag -> replace(R.id.container, fragment, tag) }
}

fun FragmentActivity.findFragment(@IdRes containerId: Int): Fragment? =
    supportFragmentManager.findFragmentById(containerId)

private inline fun FragmentActivity.commitInContainer(
    fragment: Fragment,
    addToBackStack: Boolean,
    operation: FragmentTransaction.(String) -> Unit
) {
    val tag = fragment::class.java.simpleName
    supportFragmentManager.beginTransaction().apply {
        operation(tag)
        if (addToBackStack) addToBackStack(tag)
        commit()
    }
}

/**
 * Shows the message in the app's one-button dialog, as BaseActivity.showAlertDialog does.
 */
fun Fragment.showMessage(message: String) {
    CustomDialogFragment.newInstance(message, getString(android.R.string.ok))
        .show(parentFragmentManager, CustomDialogFragment::class.java.simpleName)
}
