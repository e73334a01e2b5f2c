/*
 * Shows a given message in a custom layout with a single close button. Back presses and outside
 * taps cannot close it, so the user must press that button. The message is passed in the
 * arguments. The view binding is created in onCreateDialog and released in onDestroyView. The
 * close button notifies the target fragment when that fragment implements
 * DelayPopupDialogListener.
 */
package jp.co.jalrelin.exreserve.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import jp.co.jalrelin.exreserve.databinding.FragmentDialogDelayPopupBinding
import jp.co.jalrelin.exreserve.or.R

/**
 * 列車遅延表示用ダイアログ
 */
class DelayPopupDialogFragment : DialogFragment() {

    private var _binding: FragmentDialogDelayPopupBinding? = null
    private val binding get() = _binding!!
    /**
     * Read lazily from the arguments written by newInstance, which must have been used because the
     * cast needs a non-null string.
     */
    private val message: String by lazy {
        arguments?.getSerializable("ARG_MESSAGE") as String
    }

    companion object {
        fun newInstance(message: String):
                DelayPopupDialogFragment {
            val fragment = DelayPopupDialogFragment()
            fragment.arguments = bundleOf("ARG_MESSAGE" to message)
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        // Set again on every resume, so back presses and outside taps never close the dialog.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = FragmentDialogDelayPopupBinding.inflate(requireActivity().layoutInflater)
        binding.messageText.text = message

        return AlertDialog.Builder(requireActivity(), R.style.AlertDialogCustomThemeThatButtonColorIsDarkCerulean)
                .setView(binding.root)
                .setPositiveButton(
                        R.string.close
                ) { _, _ ->
                    val fragment = targetFragment
                    if (fragment is DelayPopupDialogListener)
                        fragment.onConfirmed()
                }
                .create()
    }

    interface DelayPopupDialogListener {
        fun onConfirmed()
    }
}
