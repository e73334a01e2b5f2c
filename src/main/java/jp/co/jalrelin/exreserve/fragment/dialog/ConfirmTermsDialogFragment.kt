/*
 * Builds a one-button alert telling the member that updated terms still need their agreement.
 * newInstance creates the fragment, and show adds it with the class's simple name as the fragment
 * tag.
 */
package jp.co.jalrelin.exreserve.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import jp.co.jalrelin.exreserve.or.R

/**
 * Shown over the terms list when a member still has to agree to updated terms.
 */
class ConfirmTermsDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The OK button has no listener, so pressing it only dismisses the dialog and the host
        // gets no callback.
        return AlertDialog.Builder(requireActivity())
            .setMessage(R.string.confirm_terms_message)
            .setPositiveButton(R.string.ok, null)
            .create()
    }

    fun show(fragmentManager: FragmentManager) {
        show(fragmentManager, ConfirmTermsDialogFragment::class.java.simpleName)
    }

    companion object {
        fun newInstance(): ConfirmTermsDialogFragment {
            return ConfirmTermsDialogFragment()
        }
    }
}
