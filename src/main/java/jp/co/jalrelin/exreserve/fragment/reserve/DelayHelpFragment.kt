/*
 * Shows one message string handed to newInstance. The binding stays a local variable, because
 * nothing touches the view after it has been created.
 */
package jp.co.jalrelin.exreserve.fragment.reserve

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentDelayHelpBinding

/**
 * 遅延時のご案内. Links in the text open in the browser.
 */
class DelayHelpFragment : Fragment() {

    companion object {
        private const val ARG_MESSAGE = "arg_message"

        fun newInstance(message: String): DelayHelpFragment =
            DelayHelpFragment().apply { arguments = bundleOf(ARG_MESSAGE to message) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentDelayHelpBinding.inflate(inflater, container, false)
        // A missing argument gives null here, which leaves the text view empty.
        binding.messageText.text = requireArguments().getString(ARG_MESSAGE)
        return binding.root
    }
}
