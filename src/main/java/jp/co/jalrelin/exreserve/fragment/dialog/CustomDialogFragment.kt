/*
 * Shows an alert dialog with a title, a message, a positive button and an optional negative
 * button, and reports the result to the caller. A caller builds it with newInstance or
 * createWithArgs, which store the texts in the fragment arguments. onCreate copies them into
 * @State fields, and onCreateDialog builds the AlertDialog from those fields. Button clicks, back
 * presses and cancellation run the caller's lambdas and set isSelectedPositive, which onDismiss
 * passes to dismissListener. The lambdas and listener are only held in fields, so after recreation
 * they stay null until the caller sets them again.
 */
package jp.co.jalrelin.exreserve.fragment.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.evernote.android.state.State
import com.evernote.android.state.StateSaver

/**
 * カスタムダイアログ
 */
class CustomDialogFragment : DialogFragment() {

    /**
     * Told on each dismissal whether the positive button was the last recorded choice.
     */
    interface OnCustomDialogDismissListener {
        fun onDismissed(isSelectedPositive: Boolean)
    }

    companion object {
        private val titleArgKey = "arg_title"
        private val messageArgKey = "arg_message"
        private val positiveTextArgKey = "positive_text_message"
        private val negativeTextArgKey = "negative_text_message"
        private val outSideCancelableArgKey = "arg_outside_cancelable"

        /**
         * Short form with no title, where taps outside the dialog do not close it.
         */
        fun newInstance(
            message: String,
            positiveText: String?,
            negativeText: String? = null
        ): CustomDialogFragment {
            return createWithArgs(null, message, positiveText, negativeText, false)
        }

        fun createWithArgs(
            title: String?,
            message: String,
            positiveText: String?,
            negativeText: String?,
            outsideCancelable: Boolean
        ): CustomDialogFragment {
            return CustomDialogFragment().apply {
                arguments = bundleOf(
                    titleArgKey to title,
                    messageArgKey to message,
                    positiveTextArgKey to positiveText,
                    negativeTextArgKey to negativeText,
                    outSideCancelableArgKey to outsideCancelable
                )
            }
        }
    }

    /**
     * These are neither saved nor put into the arguments, so a recreated fragment starts with them
     * null.
     */
    var positiveCallback: (() -> Unit)? = null
    var negativeCallback: (() -> Unit)? = null
    var dismissListener: OnCustomDialogDismissListener? = null

    /**
     * Cancel, the negative button and the back callback all use this, so all three report the same
     * negative outcome.
     */
    private fun runNegativeCallback() {
        negativeCallback?.invoke()
    }

    @State var title: String? = null
    @State var message: String? = null
    @State var positiveText: String? = null
    @State var negativeText: String? = null
    @State var outSideCancelable: Boolean = false
    /**
     * Starts false, so a dismissal by a non-back key reports false.
     */
    @State var isSelectedPositive: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The restored values are then overwritten from the arguments below, so the arguments win
        // for the texts and the outside-cancel flag; only isSelectedPositive keeps its restored
        // value.
        StateSaver.restoreInstanceState(this, savedInstanceState)
        title = arguments?.getString(titleArgKey)
        message = arguments?.getString(messageArgKey)
        positiveText = arguments?.getString(positiveTextArgKey)
        negativeText = arguments?.getString(negativeTextArgKey)
        // The true default applies only when the arguments or this key are missing; createWithArgs
        // always stores an explicit value.
        outSideCancelable = arguments?.getBoolean(outSideCancelableArgKey, true) ?: true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        StateSaver.saveInstanceState(this, outState)
    }

    /**
     * Cancelling, for example by an outside tap when that is enabled, runs the negative callback;
     * the back callback dismisses instead of cancelling, so it runs the callback itself.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        runNegativeCallback()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismissed(isSelectedPositive)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity!!)
        val alertDialog = builder.create()
        alertDialog.setTitle(title)
        alertDialog.setMessage(message)

        // The flag is set after the caller's lambda runs, and onDismiss reads it once the dialog
        // closes.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText) { _, _ ->
            positiveCallback?.invoke()
            isSelectedPositive = true
        }
        // With null or empty text, no negative button is added.
        if (!negativeText.isNullOrEmpty()) {
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText) { _, _ ->
                runNegativeCallback()
                isSelectedPositive = false
            }
        }
        // Back is left to the OnBackPressedDispatcher; any other key closes the dialog
        alertDialog.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                false
            } else {
                alertDialog.dismiss()
                true
            }
        }

        val onBackPressedDispatcher = alertDialog.onBackPressedDispatcher
        // Enabled from the start and tied to the dialog's lifecycle, so back runs the negative
        // path and then dismisses rather than cancels, which keeps onCancel from running the
        // callback a second time.
        onBackPressedDispatcher.addCallback(alertDialog, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                runNegativeCallback()
                isSelectedPositive = false
                alertDialog.dismiss()
            }
        })

        alertDialog.setCanceledOnTouchOutside(outSideCancelable)
        return alertDialog
    }
}
