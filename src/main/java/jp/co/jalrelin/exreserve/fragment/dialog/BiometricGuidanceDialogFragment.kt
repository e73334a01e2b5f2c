/*
 * resolveType decides what the device allows for biometric login. The dialog then shows guidance
 * for a chosen Type and passes each answer to a host that implements
 * BiometricGuidanceDialogListener. The type travels in the arguments, so a recreated dialog is
 * rebuilt the same way. showDialog keeps a single copy on screen.
 */
package jp.co.jalrelin.exreserve.fragment.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.hardware.biometrics.BiometricManager
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import jp.co.jalrelin.exreserve.or.R

/**
 * 生体認証ログインの案内ダイアログ
 */
class BiometricGuidanceDialogFragment : DialogFragment() {

    /**
     * What the device allows: biometrics ready now (FIRST_GUIDANCE), usable once the member has
     * enrolled (CAN_USE_AFTER_CONFIGURATION) or not at all (CAN_NOT_USE). CAN_USE_NEXT_LOGIN is
     * the notice shown once enrolment is done.
     */
    enum class Type {
        FIRST_GUIDANCE,
        CAN_USE_NEXT_LOGIN,
        CAN_USE_AFTER_CONFIGURATION,
        CAN_NOT_USE
    }

    interface BiometricGuidanceDialogListener {
        fun onBiometricLater()
        fun onBiometricDismissed()
        fun onBiometricSettings()
        fun onBiometricCancel()
    }

    companion object {
        private const val ARG_TYPE = "arg_type"

        fun newInstance(type: Type): BiometricGuidanceDialogFragment =
            BiometricGuidanceDialogFragment().apply { arguments = bundleOf(ARG_TYPE to type) }

        /**
         * Only strong biometrics are checked; weak-class sensors and device credentials do not
         * count.
         */
        fun resolveType(context: Context): Type {
            // canAuthenticate with an authenticator argument needs API 30 (R), so older systems
            // are treated as unable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return Type.CAN_NOT_USE
            val manager = context.getSystemService(BiometricManager::class.java) ?: return Type.CAN_NOT_USE
            // For example, a strong sensor with nothing enrolled gives
            // CAN_USE_AFTER_CONFIGURATION. No hardware, a hardware error or a required security
            // update falls to CAN_NOT_USE.
            return when (manager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
                BiometricManager.BIOMETRIC_SUCCESS -> Type.FIRST_GUIDANCE
                BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> Type.CAN_USE_AFTER_CONFIGURATION
                else -> Type.CAN_NOT_USE
            }
        }
    }

    private var listener: BiometricGuidanceDialogListener? = null

    /**
     * The class simple name is the tag, so a guidance already shown is not stacked a second time.
     */
    fun showDialog(fragmentManager: FragmentManager) {
        if (fragmentManager.findFragmentByTag(BiometricGuidanceDialogFragment::class.java.simpleName) != null) return
        show(fragmentManager, BiometricGuidanceDialogFragment::class.java.simpleName)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host without the interface gets no callbacks; the buttons still close the dialog.
        listener = context as? BiometricGuidanceDialogListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the dialog was created without newInstance, because the type argument is then
        // missing.
        val type = requireArguments().getSerializable(ARG_TYPE) as Type
        val builder = AlertDialog.Builder(requireActivity())
        // Only CAN_USE_NEXT_LOGIN gets the one-button notice. Every other Type, CAN_NOT_USE
        // included, shows the first guidance with settings and later buttons.
        return if (type == Type.CAN_USE_NEXT_LOGIN) {
            builder.setMessage(R.string.biometric_guidance_next_login)
                .setPositiveButton(R.string.biometric_guidance_ok) { _, _ -> listener?.onBiometricDismissed() }
                .create()
        } else {
            builder.setMessage(R.string.biometric_guidance_first)
                .setPositiveButton(R.string.biometric_guidance_settings) { _, _ -> listener?.onBiometricSettings() }
                .setNegativeButton(R.string.biometric_guidance_later) { _, _ -> listener?.onBiometricLater() }
                .create()
        }
    }

    /**
     * Back or an outside touch closes the guidance without a choice.
     */
    override fun onCancel(dialog: DialogInterface) {
        // Button presses dismiss rather than cancel the dialog, so this callback never follows one
        // of the button callbacks.
        super.onCancel(dialog)
        listener?.onBiometricCancel()
    }
}
