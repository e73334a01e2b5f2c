/*
 * Shows the application terms and, depending on a flag fixed at creation, the accept and decline
 * buttons. The flag travels in the arguments under ARG_SHOWS_AGREEMENT and is read once, lazily.
 * Every tap, the about link included, goes to a host that implements
 * ForeignApplicationTermsListener.
 */
package jp.co.jalrelin.exreserve.fragment.terms

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentForeignApplicationTermsBinding

/**
 * The terms of use of the foreign-language application, with a link to About this application.
 * The accept and decline buttons are shown only when asked for.
 */
class ForeignApplicationTermsFragment : Fragment() {

    private var _binding: FragmentForeignApplicationTermsBinding? = null
    private val binding get() = _binding!!

    private var listener: ForeignApplicationTermsListener? = null

    /**
     * Missing arguments and a missing key both give false, so a fragment built without newInstance
     * shows the terms read-only.
     */
    private val showsAgreement: Boolean by lazy {
        arguments?.getBoolean(ARG_SHOWS_AGREEMENT) ?: false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? ForeignApplicationTermsListener
    }

    /**
     * With the host dropped here, taps after detach reach nothing.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentForeignApplicationTermsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // GONE rather than INVISIBLE, so the hidden buttons take no space. Their click handlers
        // are still set below but cannot be reached while the buttons are hidden.
        binding.termsButtons.visibility = if (showsAgreement) View.VISIBLE else View.GONE
        binding.acceptButton.setOnClickListener { listener?.onTermsAccepted() }
        binding.declineButton.setOnClickListener { listener?.onForeignTermsDeclined() }
        binding.aboutLink.setOnClickListener { listener?.onShowAboutApplication() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    interface ForeignApplicationTermsListener {
        fun onTermsAccepted()
        fun onForeignTermsDeclined()
        fun onShowAboutApplication()
    }

    companion object {
        private const val ARG_SHOWS_AGREEMENT = "ARG_SHOWS_AGREEMENT"

        /**
         * Pass true when the user still has to accept or decline; false only displays the terms.
         */
        fun newInstance(showsAgreement: Boolean): ForeignApplicationTermsFragment {
            return ForeignApplicationTermsFragment().apply {
                arguments = bundleOf(ARG_SHOWS_AGREEMENT to showsAgreement)
            }
        }
    }
}
