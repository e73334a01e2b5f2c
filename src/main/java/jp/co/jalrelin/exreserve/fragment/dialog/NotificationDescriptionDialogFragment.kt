/*
 * Shows a fixed explanatory layout with one close button and tells the host activity when that
 * button is pressed. showIfNotShown uses the class's simple name as the tag to avoid adding a
 * second copy. The dialog cannot be dismissed by back presses or outside taps.
 */
package jp.co.jalrelin.exreserve.fragment.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import jp.co.jalrelin.exreserve.or.R

/**
 * もっと便利に機能の説明ダイアログ
 */
class NotificationDescriptionDialogFragment : DialogFragment() {
    interface NotificationDescriptionDialogListener {
        fun onDescriptionClosed()
    }

    companion object {
        fun newInstance() = NotificationDescriptionDialogFragment()
    }

    private var listener: NotificationDescriptionDialogListener? = null

    /**
     * Does nothing when the fragment manager already holds a fragment with this tag.
     */
    fun showIfNotShown(fragmentManager: FragmentManager) {
        if (fragmentManager
                .findFragmentByTag(NotificationDescriptionDialogFragment::class.java.simpleName) != null) {
            return
        }

        super.show(fragmentManager, NotificationDescriptionDialogFragment::class.java.simpleName)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only the host context is checked, so a parent fragment that implements the listener is
        // not notified.
        if (context is NotificationDescriptionDialogListener) {
            listener = context
        }
    }

    override fun onResume() {
        super.onResume()

        // Applied on every resume, which leaves the close button as the only way out.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val descriptionView =
                LayoutInflater.from(requireContext()).inflate(R.layout.fragment_dialog_notification_description, null)
        return AlertDialog.Builder(requireActivity())
                .setView(descriptionView)
                .setPositiveButton(R.string.close) { _, _ -> listener?.onDescriptionClosed() }
                .create()
    }
}
