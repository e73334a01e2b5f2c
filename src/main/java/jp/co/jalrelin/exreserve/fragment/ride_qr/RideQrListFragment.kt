/*
 * Builds the QR list from the serialized RideQrListViewModel, adding one clickable TextView per
 * item to the list container in item order, each labeled with its ticket number. A tap sends the
 * item's position in viewModel.items to the host, so the host must index that same list to find
 * the QR code. The caption below the list is shown only when it is valid.
 */
package jp.co.jalrelin.exreserve.fragment.ride_qr

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentRideQrListBinding
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.ride_qr.RideQrListViewModel

/**
 * QR乗車のQRコード一覧: one row per QR code; a tapped row's position goes to the host.
 */
class RideQrListFragment : Fragment() {

    interface OnRideQrListListener {
        fun onRideQrItemSelected(index: Int)
    }

    private var listener: OnRideQrListListener? = null
    private var _binding: FragmentRideQrListBinding? = null
    private val binding: FragmentRideQrListBinding
        get() = _binding!!

    /**
     * Uses the same argument key that newInstance writes; a fragment created without those
     * arguments fails on first access.
     */
    private val viewModel: RideQrListViewModel by lazy {
        requireArguments().getSerializable(RideQrListViewModel::class.java.simpleName) as RideQrListViewModel
    }

    companion object {
        fun newInstance(viewModel: RideQrListViewModel): RideQrListFragment = RideQrListFragment().apply {
            arguments = bundleOf(RideQrListViewModel::class.java.simpleName to viewModel)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnRideQrListListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRideQrListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rows go into the container of a freshly inflated binding, so a recreated view does not
        // duplicate them.
        viewModel.items.forEachIndexed { index, item ->
            binding.rideQrListItems.addView(TextView(requireContext()).apply {
                text = getString(R.string.ride_qr_list_item, item.ticketNumber)
                // Padding is in pixels, 24 above and 24 below each row, because setPadding does
                // not scale by density.
                setPadding(0, 24, 0, 24)
                setOnClickListener { listener?.onRideQrItemSelected(index) }
            })
        }
        binding.rideQrListCaption.apply {
            isVisible = viewModel.caption.isValid
            // A valid caption with a null value leaves the text empty.
            text = viewModel.caption.value?.toLocalizedString()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
