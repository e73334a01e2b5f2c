/*
 * Lists the terms documents from a serialized TermsLinkList: the list's message at the top, one
 * tappable TextView per link in list order, and an agree button. A link tap passes that document's
 * URL to the host, and the agree tap signals acceptance. Both go through OnTermsListener, found by
 * casting the attached context. The agree label stays as in the layout unless newInstance received
 * a resource id.
 */
package jp.co.jalrelin.exreserve.fragment.terms

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentRegisterTermsListBinding
import jp.co.jalrelin.exreserve.model.TermsLinkList

/**
 * The terms a member has to agree to: the server's guide message, one link per document and the
 * agree button, whose label the host may choose.
 */
class RegisterTermsListFragment : Fragment() {

    private var _binding: FragmentRegisterTermsListBinding? = null
    private val binding get() = _binding!!

    private var listener: OnTermsListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnTermsListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRegisterTermsListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // newInstance always stores this entry; a fragment created without it fails on this cast.
        val termsLinkList = args.getSerializable(ARG_TERMS_LINK_LIST) as TermsLinkList

        val message = termsLinkList.message
        // A null or empty message hides the text view instead of leaving an empty gap.
        if (message == null || message.isEmpty()) {
            binding.termsMessage.visibility = View.GONE
        } else {
            binding.termsMessage.text = message.toLocalizedString()
        }
        termsLinkList.termsLinks.forEach { terms ->
            val link = TextView(requireContext())
            link.text = terms.name
            // Each row captures its own terms entry, so a tap reports that row's URL even though
            // all rows are made in one loop.
            link.setOnClickListener { listener?.onTermsLinkClicked(terms.url) }
            binding.termsLinks.addView(link)
        }
        // Checked by key because getInt gives 0 for a missing id; in that case the layout's own
        // label is kept.
        if (args.containsKey(ARG_AGREE_RES_ID)) {
            binding.agreeButton.setText(args.getInt(ARG_AGREE_RES_ID))
        }
        // Unlike the accept button in RegisterTermsFragment, this button is always wired, whatever
        // its label.
        binding.agreeButton.setOnClickListener { listener?.onTermsAgreed() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    interface OnTermsListener {
        fun onTermsLinkClicked(termsLinkUrl: String)
        fun onTermsAgreed()
    }

    companion object {
        private const val ARG_TERMS_LINK_LIST = "ARG_TERMS_LINK_LIST"
        private const val ARG_AGREE_RES_ID = "ARG_AGREE_RES_ID"

        fun newInstance(termsLinkList: TermsLinkList, @StringRes agreeResId: Int? = null): RegisterTermsListFragment {
            return RegisterTermsListFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_TERMS_LINK_LIST, termsLinkList)
                    agreeResId?.let { putInt(ARG_AGREE_RES_ID, it) }
                }
            }
        }
    }
}
