/*
 * Ends the address-change flow. It shows the membership number and the changed addresses, one per
 * line, from its view model, and passes the next and close buttons to the host activity, which
 * decides where each one leads.
 */
package jp.co.jalrelin.exreserve.fragment.mail.unreach

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentMailCompleteBinding
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.mail.UnReachMailCompleteViewModel

/**
 * メールアドレス変更完了: the addresses changed this time, then on or closed.
 */
class UnReachMailCompleteFragment : Fragment() {

    interface UnReachMailCompleteListener {
        fun onCloseRequested()
        fun onNextRequested()
    }

    companion object {
        private const val ARG_VIEW_MODEL = "arg_view_model"

        fun newInstance(viewModel: UnReachMailCompleteViewModel): UnReachMailCompleteFragment =
            UnReachMailCompleteFragment().apply { arguments = bundleOf(ARG_VIEW_MODEL to viewModel) }
    }

    private var listener: UnReachMailCompleteListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This is null when the host activity lacks the interface, and then neither button reacts.
        listener = context as? UnReachMailCompleteListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentMailCompleteBinding.inflate(inflater, container, false)
        val viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as UnReachMailCompleteViewModel
        // The number is placed into the membership_number_format string resource, so its
        // surrounding text and layout come from the resources.
        binding.membershipNumberText.text = getString(R.string.membership_number_format, viewModel.membershipNumber)
        // An entry whose address is null still gives a line, an empty one, so the number of lines
        // always equals the list size.
        binding.mailListText.text = viewModel.changedMailList.joinToString("\n") { it.address.orEmpty() }
        binding.nextButton.setOnClickListener { listener?.onNextRequested() }
        binding.closeButton.setOnClickListener { listener?.onCloseRequested() }
        return binding.root
    }
}
