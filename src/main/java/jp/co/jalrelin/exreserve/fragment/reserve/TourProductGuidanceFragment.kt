/*
 * Shows a static guidance page whose only action, the next button, tells the host through
 * TourProductGuidanceListener to move on. It takes no arguments. The listener is held from
 * onAttach to onDetach, and the binding from onCreateView to onDestroyView.
 */
package jp.co.jalrelin.exreserve.fragment.reserve

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentTourProductGuidanceBinding

/**
 * ツアー商品のご案内: a tour product is changed with its conditions; next goes on with the change.
 */
class TourProductGuidanceFragment : Fragment() {

    interface TourProductGuidanceListener {
        fun onFlowNextScreen()
    }

    companion object {
        /**
         * Needs no arguments, since nothing on this page is read from a view model.
         */
        fun newInstance() = TourProductGuidanceFragment()
    }

    private var listener: TourProductGuidanceListener? = null
    private var _binding: FragmentTourProductGuidanceBinding? = null
    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when the host lacks the interface, which makes the next button do nothing.
        listener = context as? TourProductGuidanceListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentTourProductGuidanceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tourProductGuidanceNextButton.setOnClickListener { listener?.onFlowNextScreen() }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view is not kept alive through the binding.
        _binding = null
    }
}
