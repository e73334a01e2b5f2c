/*
 * Shows the membership number and the lines of the registered addresses from its view model on the
 * shared completion layout. It hides that layout's next button and leaves only close, which the
 * host activity handles.
 */
package jp.co.jalrelin.exreserve.fragment.mail.unregister

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.core.view.isVisible
import jp.co.jalrelin.exreserve.databinding.FragmentMailCompleteBinding
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.mail.UnRegisterMailCompleteViewModel

/**
 * メールアドレス登録完了: the registered addresses with their types.
 */
class UnRegisterMailCompleteFragment : Fragment() {

    /**
     * Only close is offered here, unlike the change-completion listener, which also has next.
     */
    interface UnRegisterMailCompleteListener {
        fun onCloseRequested()
    }

    companion object {
        private const val ARG_VIEW_MODEL = "arg_view_model"

        fun newInstance(viewModel: UnRegisterMailCompleteViewModel): UnRegisterMailCompleteFragment =
            UnRegisterMailCompleteFragment().apply { arguments = bundleOf(ARG_VIEW_MODEL to viewModel) }
    }

    private var listener: UnRegisterMailCompleteListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when the host lacks the interface, and then close does nothing.
        listener = context as? UnRegisterMailCompleteListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentMailCompleteBinding.inflate(inflater, container, false)
        val viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as UnRegisterMailCompleteViewModel
        // Formatted through the membership_number_format resource, as on the change-completion
        // screen.
        binding.membershipNumberText.text = getString(R.string.membership_number_format, viewModel.membershipNumber)
        // Each entry of mailLines is already a finished line of text; joining with line breaks
        // means an empty list leaves the text empty.
        binding.mailListText.text = viewModel.mailLines.joinToString("\n")
        // Registration ends the flow: there is nothing further to go on to.
        binding.nextButton.isVisible = false
        binding.closeButton.setOnClickListener { listener?.onCloseRequested() }
        return binding.root
    }
}
