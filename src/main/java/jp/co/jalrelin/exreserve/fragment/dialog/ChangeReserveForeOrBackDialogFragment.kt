/*
 * Reads a ReserveTempHoldingViewModel from the arguments and lists the changeable legs of the
 * round trip as dialog items. The chosen ReserveTicketType goes to a host that implements
 * OnSelectForeOrBackListener. The host also receives onDialogDismissed whenever the dialog closes,
 * whether by an item, the cancel button or back.
 */
package jp.co.jalrelin.exreserve.fragment.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import com.trello.rxlifecycle4.components.support.RxDialogFragment
import jp.co.jalrelin.exreserve.model.reservation.ReserveTicketType
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveTempHoldingViewModel

/**
 * Change of a round trip: which way to change, the outward or the return one. Only the ways the
 * hold lets change are offered.
 */
class ChangeReserveForeOrBackDialogFragment : RxDialogFragment() {

    interface OnSelectForeOrBackListener {
        fun onSelectReserveTicketType(ticketType: ReserveTicketType)

        fun onDialogDismissed()
    }

    companion object {
        private const val ARG_VIEW_MODEL = "arg_view_model"

        fun newInstance(viewModel: ReserveTempHoldingViewModel) =
            ChangeReserveForeOrBackDialogFragment().apply { arguments = bundleOf(ARG_VIEW_MODEL to viewModel) }
    }

    private var listener: OnSelectForeOrBackListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnSelectForeOrBackListener) this.listener = context
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as ReserveTempHoldingViewModel
        // listOfNotNull keeps only the changeable directions, forward first, so types and labels
        // stay aligned. For example, with only the return leg changeable, item 0 is
        // ROUND_TRIP_BACKWARD.
        val types = listOfNotNull(
            ReserveTicketType.ROUND_TRIP_FORWARD.takeIf { viewModel.isForwardChangeable },
            ReserveTicketType.ROUND_TRIP_BACKWARD.takeIf { viewModel.isBackwardChangeable }
        )
        val labels = types.map {
            getString(if (it == ReserveTicketType.ROUND_TRIP_FORWARD) R.string.temp_holding_change_forward else R.string.temp_holding_change_backward)
        }.toTypedArray()
        return AlertDialog.Builder(requireContext())
            .setItems(labels) { _, which -> listener?.onSelectReserveTicketType(types[which]) }
            .setPositiveButton(R.string.cancel) { _, _ -> }
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This also runs after an item is chosen, so the host gets onSelectReserveTicketType and
        // then onDialogDismissed.
        listener?.onDialogDismissed()
    }
}
