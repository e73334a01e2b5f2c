/*
 * Shows the cancellation message passed to newInstance with two buttons: one asks the host to
 * carry out the cancellation through onRetryRequested, the other backs out through onCancelled.
 * Only the message is stored in the arguments; the credential type is not kept, and the host is
 * taken from the attached context.
 */
package jp.co.jalrelin.exreserve.fragment.userinfo

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentUnsubscribeConfirmBinding
import jp.co.jalrelin.exreserve.model.enums.CredentialType

/**
 * 退会確認: the server's notes on cancelling; going on executes the cancellation.
 */
class UnsubscribeConfirmFragment : Fragment() {

    interface UnsubscribeConfirmListener {
        /** Executes the cancellation. */
        fun onRetryRequested()
        fun onCancelled()
    }

    companion object {
        private const val ARG_MESSAGE = "arg_message"

        /**
         * The cancellation request itself carries the credential type (the host sends it), so the
         * form only shows the message.
         */
        @Suppress("UNUSED_PARAMETER")
        fun newInstance(message: String, credentialType: CredentialType): UnsubscribeConfirmFragment =
            UnsubscribeConfirmFragment().apply { arguments = bundleOf(ARG_MESSAGE to message) }
    }

    private var listener: UnsubscribeConfirmListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? UnsubscribeConfirmListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentUnsubscribeConfirmBinding.inflate(inflater, container, false)
        // A missing message leaves the text empty instead of failing.
        binding.messageText.text = requireArguments().getString(ARG_MESSAGE)
        // Each tap reaches the host; this fragment keeps no record of a request already in flight.
        binding.unsubscribeButton.setOnClickListener { listener?.onRetryRequested() }
        binding.cancelButton.setOnClickListener { listener?.onCancelled() }
        return binding.root
    }
}
