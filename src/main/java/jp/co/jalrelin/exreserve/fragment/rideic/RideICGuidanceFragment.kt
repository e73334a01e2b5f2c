/*
 * Shows the IC-boarding guidance text for a RideICGuidanceViewModel passed in the arguments and
 * reports the close button to the host. The text comes from the caption when it is valid.
 * Otherwise a service sentence is formatted with the name of the view model's credential type.
 */
package jp.co.jalrelin.exreserve.fragment.rideic

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentRideIcGuidanceBinding
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.rideic.RideICGuidanceViewModel

/**
 * IC乗車の案内: the page's text, or the service line when the page has none, and a close button.
 */
class RideICGuidanceFragment : Fragment() {

    interface OnRideICGuidanceListener {
        fun onRideICGuidanceClosed()
    }

    private var listener: OnRideICGuidanceListener? = null
    private var _binding: FragmentRideIcGuidanceBinding? = null
    private val binding: FragmentRideIcGuidanceBinding
        get() = _binding!!

    /**
     * Filled from the arguments under the class's simple name; newInstance stores the view model
     * under that key.
     */
    private val viewModel: RideICGuidanceViewModel by lazy {
        requireArguments().getSerializable(RideICGuidanceViewModel::class.java.simpleName) as RideICGuidanceViewModel
    }

    companion object {
        fun newInstance(viewModel: RideICGuidanceViewModel): RideICGuidanceFragment = RideICGuidanceFragment().apply {
            arguments = bundleOf(RideICGuidanceViewModel::class.java.simpleName to viewModel)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnRideICGuidanceListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRideIcGuidanceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Example: with an invalid caption, the string for credentialType.resourceId is put into
        // ride_ic_guidance_service, so the sentence names that service. With a valid caption whose
        // value is null, the text ends up empty.
        binding.rideIcGuidanceText.text = if (viewModel.caption.isValid) {
            viewModel.caption.value?.toLocalizedString()
        } else {
            getString(R.string.ride_ic_guidance_service, getString(viewModel.credentialType.resourceId))
        }
        // The close tap does nothing when the host does not implement OnRideICGuidanceListener,
        // because the listener is then null.
        binding.rideIcGuidanceCloseButton.setOnClickListener { listener?.onRideICGuidanceClosed() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
