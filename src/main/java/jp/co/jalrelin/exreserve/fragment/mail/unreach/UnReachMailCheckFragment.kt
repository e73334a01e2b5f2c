/*
 * Fills three text views from the view model and forwards each of its two buttons to the host
 * activity through the listener. Apart from the listener reference, the fragment keeps no state.
 */
package jp.co.jalrelin.exreserve.fragment.mail.unreach

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentUnreachMailCheckBinding
import jp.co.jalrelin.exreserve.viewmodel.mail.UnReachMailDescriptionViewModel

/**
 * メール不達の確認（一部のアドレスに届かない）: the member may change the addresses after a one-time
 * password, or leave them as they are.
 */
class UnReachMailCheckFragment : Fragment() {

    /**
     * The host activity implements this: onAuthInputRequested starts the change and
     * onCancelRequested keeps the current addresses.
     */
    interface UnReachMailCheckListener {
        fun onAuthInputRequested()
        fun onCancelRequested()
    }

    companion object {
        private const val ARG_VIEW_MODEL = "arg_view_model"

        fun newInstance(viewModel: UnReachMailDescriptionViewModel): UnReachMailCheckFragment =
            UnReachMailCheckFragment().apply { arguments = bundleOf(ARG_VIEW_MODEL to viewModel) }
    }

    private var listener: UnReachMailCheckListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener leaves it null, and then both buttons do
        // nothing.
        listener = context as? UnReachMailCheckListener
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment holds no reference to an activity it has left.
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentUnreachMailCheckBinding.inflate(inflater, container, false)
        // The description view model must be Serializable for bundleOf in newInstance and for this
        // read to work.
        val viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as UnReachMailDescriptionViewModel
        binding.titleText.text = viewModel.title
        binding.descriptionText.text = viewModel.description
        binding.contactText.text = viewModel.contactInfo
        binding.changeButton.setOnClickListener { listener?.onAuthInputRequested() }
        binding.cancelButton.setOnClickListener { listener?.onCancelRequested() }
        return binding.root
    }
}
