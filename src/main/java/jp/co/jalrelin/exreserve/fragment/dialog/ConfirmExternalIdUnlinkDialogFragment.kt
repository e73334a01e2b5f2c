/*
 * Asks the member to confirm unlinking an external service, naming the service in the message, and
 * reports agreement to a host that implements UnlinkingConfirmationListener.
 */
package jp.co.jalrelin.exreserve.fragment.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import jp.co.jalrelin.exreserve.or.R

/**
 * 外部サービス連携解除の確認. Agreeing has the host execute the unlinking.
 */
class ConfirmExternalIdUnlinkDialogFragment : DialogFragment() {

    interface UnlinkingConfirmationListener {
        fun onServiceLinkCancelled()
    }

    companion object {
        private const val ARG_SERVICE_NAME = "arg_service_name"

        fun newInstance(serviceName: String): ConfirmExternalIdUnlinkDialogFragment =
            ConfirmExternalIdUnlinkDialogFragment().apply { arguments = bundleOf(ARG_SERVICE_NAME to serviceName) }
    }

    private var listener: UnlinkingConfirmationListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host without the interface can still show the dialog, but agreeing then does nothing.
        listener = context as? UnlinkingConfirmationListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.external_service_unlink_confirm_format, requireArguments().getString(ARG_SERVICE_NAME)))
            .setPositiveButton(R.string.external_service_unlink) { _, _ -> listener?.onServiceLinkCancelled() }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
}
