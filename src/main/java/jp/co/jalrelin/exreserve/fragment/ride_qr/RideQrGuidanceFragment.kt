/*
 * Shows the QR-boarding guidance layout and passes a tap on its next button to the host through
 * RideQrInfoCheckListener. The host is found by casting the attached context, so a host that does
 * not implement the interface gets no callback.
 */
package jp.co.jalrelin.exreserve.fragment.ride_qr

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentRideQrGuidanceBinding

/**
 * QR乗車の案内画面: the next button asks the host to start the authentication.
 */
class RideQrGuidanceFragment : Fragment() {

    /**
     * Implemented by the host; onGuidanceNext is the only signal this screen sends.
     */
    interface RideQrInfoCheckListener {
        fun onGuidanceNext()
    }

    private var listener: RideQrInfoCheckListener? = null
    private var _binding: FragmentRideQrGuidanceBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws,
     * because _binding is then null.
     */
    private val binding: FragmentRideQrGuidanceBinding
        get() = _binding!!

    companion object {
        fun newInstance(): RideQrGuidanceFragment = RideQrGuidanceFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? RideQrInfoCheckListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRideQrGuidanceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rideQrGuidanceNextButton.setOnClickListener { listener?.onGuidanceNext() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
