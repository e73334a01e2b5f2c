/*
 * Shows the terms of use and, when created with the agreement flag, agree and decline buttons that
 * report to the host. newInstance stores the flag in the arguments, onViewCreated reads it to show
 * or hide the button row, and both buttons call the listener taken from the attached context.
 */
package jp.co.jalrelin.exreserve.fragment.terms

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentTermsBinding

/**
 * The app's terms of use. With the agreement buttons (TermsActivity) the host is told of agree and
 * decline; without them (About) the terms are only shown.
 */
class TermsFragment : Fragment() {

    private var _binding: FragmentTermsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!

    private var listener: OnTermsListener? = null

    /**
     * Read once, on first use; a fragment made without newInstance has no arguments and so hides
     * the buttons.
     */
    private val showsAgreement: Boolean by lazy {
        arguments?.getBoolean(ARG_SHOWS_AGREEMENT) ?: false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement OnTermsListener leaves this null, and the buttons then do
        // nothing.
        listener = context as? OnTermsListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentTermsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.termsButtons.visibility = if (showsAgreement) View.VISIBLE else View.GONE
        binding.agreeButton.setOnClickListener { listener?.onTermsAgreed() }
        binding.declineButton.setOnClickListener { listener?.onTermsDeclined() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is not held; binding access after this throws.
        _binding = null
    }

    interface OnTermsListener {
        fun onTermsAgreed()
        fun onTermsDeclined()
    }

    companion object {
        private const val ARG_SHOWS_AGREEMENT = "ARG_SHOWS_AGREEMENT"

        fun newInstance(showsAgreement: Boolean): TermsFragment {
            return TermsFragment().apply {
                arguments = bundleOf(ARG_SHOWS_AGREEMENT to showsAgreement)
            }
        }
    }
}
