/*
 * Loads one terms document into a WebView from the URL passed in the arguments, optionally with a
 * title and an accept button. newInstance stores the title and the accept label only when given,
 * and onViewCreated shows each view only when its key is present. So the arguments decide whether
 * the page is a plain viewer or an agreement step. The accept tap goes to a host that implements
 * OnTermsListener.
 */
package jp.co.jalrelin.exreserve.fragment.terms

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentRegisterTermsBinding

/**
 * One terms document opened from its link. Given a title and an accept label, it is an agreement
 * page whose accept button tells the host; without them the document is only shown.
 */
class RegisterTermsFragment : Fragment() {

    private var _binding: FragmentRegisterTermsBinding? = null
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
        _binding = FragmentRegisterTermsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // The key's presence is checked rather than its value, because getInt returns 0 for a
        // missing key and 0 is not a usable string resource id.
        if (args.containsKey(ARG_TITLE_RES_ID)) {
            binding.termsTitle.setText(args.getInt(ARG_TITLE_RES_ID))
            binding.termsTitle.visibility = View.VISIBLE
        }
        if (args.containsKey(ARG_ACCEPT_RES_ID)) {
            binding.acceptButton.setText(args.getInt(ARG_ACCEPT_RES_ID))
            binding.acceptButton.visibility = View.VISIBLE
            // The listener is set only here, so in viewer mode the accept button stays hidden and
            // has no handler.
            binding.acceptButton.setOnClickListener { listener?.onTermsAgreed() }
        }
        // Links inside the document stay in this view.
        binding.termsWebView.webViewClient = WebViewClient()
        binding.termsWebView.loadUrl(args.getString(ARG_URL) ?: "")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    interface OnTermsListener {
        fun onTermsAgreed()
    }

    companion object {
        private const val ARG_URL = "ARG_URL"
        private const val ARG_TITLE_RES_ID = "ARG_TITLE_RES_ID"
        private const val ARG_ACCEPT_RES_ID = "ARG_ACCEPT_RES_ID"

        /**
         * Example: newInstance(url) gives a read-only page, and newInstance(url, titleRes,
         * acceptRes) gives an agreement page with both views visible. Passing only acceptResId
         * shows the button without a title.
         */
        fun newInstance(
            url: String,
            @StringRes titleResId: Int? = null,
            @StringRes acceptResId: Int? = null
        ): RegisterTermsFragment {
            return RegisterTermsFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_URL, url)
                    titleResId?.let { putInt(ARG_TITLE_RES_ID, it) }
                    acceptResId?.let { putInt(ARG_ACCEPT_RES_ID, it) }
                }
            }
        }
    }
}
