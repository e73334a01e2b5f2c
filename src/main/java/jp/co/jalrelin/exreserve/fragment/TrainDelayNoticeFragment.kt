/*
 * Shows a delay notice's title and message taken from the fragment arguments, and forwards taps on
 * the login button to the host activity when it implements the listener.
 */
package jp.co.jalrelin.exreserve.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentTrainDelayNoticeBinding

/**
 * 列車遅延通知: the text of a train delay notification, with a way on to log in.
 */
class TrainDelayNoticeFragment : Fragment() {

    interface OnTrainDelayNoticeListener {
        fun onLoginRequested()
    }

    companion object {
        private const val ARG_TITLE = "arg_title"
        private const val ARG_MESSAGE = "arg_message"

        /**
         * Either value may be null; the TextView then shows empty text.
         */
        fun newInstance(title: String?, message: String?): TrainDelayNoticeFragment =
            TrainDelayNoticeFragment().apply { arguments = bundleOf(ARG_TITLE to title, ARG_MESSAGE to message) }
    }

    private var listener: OnTrainDelayNoticeListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stays null when the host lacks the interface, so login taps are dropped.
        listener = context as? OnTrainDelayNoticeListener
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach so a tap arriving afterwards does not reach a host that is gone.
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentTrainDelayNoticeBinding.inflate(inflater, container, false)
        binding.titleText.text = requireArguments().getString(ARG_TITLE)
        binding.messageText.text = requireArguments().getString(ARG_MESSAGE)
        binding.loginButton.setOnClickListener { listener?.onLoginRequested() }
        return binding.root
    }
}
