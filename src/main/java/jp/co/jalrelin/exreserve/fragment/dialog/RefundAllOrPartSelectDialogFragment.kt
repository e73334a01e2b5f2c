/*
 * Offers a choice between refunding everything and refunding part, logs which option was tapped
 * and passes the result to the host activity. The listener is taken from the context in onAttach
 * and cleared in onDetach. The options come from a string array resource, so their order decides
 * what each tap means.
 */
package jp.co.jalrelin.exreserve.fragment.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import com.trello.rxlifecycle4.components.support.RxDialogFragment
import jp.co.jalrelin.exreserve.extension.analytics
import jp.co.jalrelin.exreserve.model.enums.AnalyticsConstants
import jp.co.jalrelin.exreserve.or.R

/**
 * Refund select dialog
 */
class RefundAllOrPartSelectDialogFragment : RxDialogFragment() {

    interface OnSelectRefundAllOrPartListener {
        /**
         * All Refund / Part refund選択時のハンドリング
         */
        fun onSelectRefundAllOrPart(isPart: Boolean)
    }

    companion object {
        fun newInstance() = RefundAllOrPartSelectDialogFragment()
    }

    private var listener: OnSelectRefundAllOrPartListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnSelectRefundAllOrPartListener) this.listener = context
    }

    /**
     * Cancelable is set before the base view is created, so back presses and outside taps close
     * the dialog without calling the listener.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isCancelable = true
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setItems(resources.getStringArray(R.array.refund_all_or_part_dialog)) { _, which ->
                if (which == 0) {
                    // Both branches log the same select_content event through the analytics
                    // extension and differ only in content_type.
                    requireContext().analytics()
                        .logEvent(
                            "select_content",
                            bundleOf(
                                "content_type" to AnalyticsConstants.TOUCH_REFUND_ALL.value
                            )
                        )
                    listener?.onSelectRefundAllOrPart(false)
                } else {
                    requireContext().analytics()
                        .logEvent(
                            "select_content",
                            bundleOf(
                                "content_type" to AnalyticsConstants.TOUCH_REFUND_PART.value
                            )
                        )
                    listener?.onSelectRefundAllOrPart(true)
                }
            }
            .setPositiveButton(R.string.cancel) { _, _ -> }
            .create()
}
