package jp.co.jalrelin.exreserve.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import jp.co.jalrelin.exreserve.or.R

/**
 * Tells why biometric login cannot be used now. An invalidated key only needs a password login,
 * so OK dismisses; a device without a lock or biometrics offers the security settings. Both
 * offer to stop using biometric login.
 */
class BiometricAlertDialogFragment : DialogFragment() {

    enum class AlertType {
        INVALIDATED,
        CAN_USE_AFTER_CONFIGURATION
    }

    private val alertType: AlertType by lazy {
        requireArguments().getSerializable(ARG_ALERT_TYPE) as AlertType
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Closing the dialog only by its buttons keeps each answer going to the host.
        isCancelable = false
        val listener = activity as? BiometricAlertDialogListener
        val builder = AlertDialog.Builder(requireActivity())
            .setNegativeButton(R.string.biometric_alert_disable) { _, _ -> listener?.onBiometricAlertDisabled() }
        when (alertType) {
            AlertType.INVALIDATED -> builder
                .setMessage(R.string.biometric_alert_invalidated_message)
                .setPositiveButton(R.string.ok) { _, _ -> listener?.onBiometricAlertDismissed() }
            AlertType.CAN_USE_AFTER_CONFIGURATION -> builder
                .setMessage(R.string.biometric_alert_configuration_message)
                .setPositiveButton(R.string.biometric_alert_settings) { _, _ -> listener?.onBiometricAlertOpenSettings() }
                .setNeutralButton(R.string.cancel) { _, _ -> listener?.onBiometricAlertDismissed() }
        }
        return builder.create()
    }

    fun showDialog(fragmentManager: FragmentManager) {
        show(fragmentManager, BiometricAlertDialogFragment::class.java.simpleName)
    }

    interface BiometricAlertDialogListener {
        fun onBiometricAlertDismissed()
        fun onBiometricAlertOpenSettings()
        fun onBiometricAlertDisabled()
    }

    companion object {
        private const val ARG_ALERT_TYPE = "ARG_ALERT_TYPE"

        fun newInstance(alertType: AlertType): BiometricAlertDialogFragment {
            return BiometricAlertDialogFragment().apply {
                arguments = bundleOf(ARG_ALERT_TYPE to alertType)
            }
        }
    }
}
