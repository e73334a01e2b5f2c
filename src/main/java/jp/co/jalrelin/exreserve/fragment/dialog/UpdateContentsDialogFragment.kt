package jp.co.jalrelin.exreserve.fragment.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import jp.co.jalrelin.exreserve.manager.UpdateManager
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.or.R

/**
 * アップデート内容ダイアログ: what is new in this version, shown once after an update. Closing it
 * marks the contents as seen and lets the host go on to the app update check; the biometric
 * button first shows how to use biometric login from the next login.
 */
class UpdateContentsDialogFragment : DialogFragment() {

    interface UpdateContentsDialogListener {
        fun showBiometricGuidanceNextLogin()
        fun checkUpdateContents()
    }

    companion object {
        private const val ARG_CREDENTIAL_TYPE = "arg_credential_type"

        fun newInstance(credentialType: CredentialType): UpdateContentsDialogFragment =
            UpdateContentsDialogFragment().apply { arguments = bundleOf(ARG_CREDENTIAL_TYPE to credentialType) }
    }

    private var listener: UpdateContentsDialogListener? = null

    fun showDialog(fragmentManager: FragmentManager) {
        if (fragmentManager.findFragmentByTag(UpdateContentsDialogFragment::class.java.simpleName) != null) return
        show(fragmentManager, UpdateContentsDialogFragment::class.java.simpleName)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? UpdateContentsDialogListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onResume() {
        super.onResume()
        // Only the buttons close it, so the contents are always marked as seen.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val credentialType = requireArguments().getSerializable(ARG_CREDENTIAL_TYPE) as CredentialType
        return AlertDialog.Builder(requireActivity())
            .setTitle(R.string.update_contents_title)
            .setMessage(getString(R.string.update_contents_message, getString(credentialType.resourceId)))
            .setPositiveButton(R.string.close) { _, _ ->
                UpdateManager.setShouldShowUpdateContents(requireContext(), false)
                listener?.checkUpdateContents()
            }
            .setNeutralButton(R.string.update_contents_biometric) { _, _ ->
                UpdateManager.setShouldShowUpdateContents(requireContext(), false)
                listener?.showBiometricGuidanceNextLogin()
            }
            .create()
    }
}
