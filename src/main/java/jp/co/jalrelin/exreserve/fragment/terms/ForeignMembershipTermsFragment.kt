/*
 * Shows the membership terms and, only when the creation flag is true, an accept button whose tap
 * goes to a host that implements ForeignMembershipTermsListener. The create method stores the flag
 * in the arguments, and it is read lazily once. The host reference is taken on attach and cleared
 * on detach.
 */
package jp.co.jalrelin.exreserve.fragment.terms

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentForeignMembershipTermsBinding

/**
 * The membership terms for foreign users. The accept button is shown only when asked for.
 */
class ForeignMembershipTermsFragment : Fragment() {

    private var _binding: FragmentForeignMembershipTermsBinding? = null
    private val binding get() = _binding!!

    private var listener: ForeignMembershipTermsListener? = null

    /**
     * Defaults to false when there are no arguments or no such key, which leaves the button
     * hidden.
     */
    private val showsAgreement: Boolean by lazy {
        arguments?.getBoolean(ARG_SHOWS_AGREEMENT) ?: false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? ForeignMembershipTermsListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentForeignMembershipTermsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The handler is attached even when the button is gone, but a GONE view cannot be tapped.
        binding.acceptButton.visibility = if (showsAgreement) View.VISIBLE else View.GONE
        binding.acceptButton.setOnClickListener { listener?.onTermsAccepted() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    interface ForeignMembershipTermsListener {
        fun onTermsAccepted()
    }

    companion object {
        /**
         * The key only has to match between create and showsAgreement in this class; the same
         * string in ForeignApplicationTermsFragment is a separate private constant.
         */
        private const val ARG_SHOWS_AGREEMENT = "ARG_SHOWS_AGREEMENT"

        fun create(showsAgreement: Boolean): ForeignMembershipTermsFragment {
            return ForeignMembershipTermsFragment().apply {
                arguments = bundleOf(ARG_SHOWS_AGREEMENT to showsAgreement)
            }
        }
    }
}
