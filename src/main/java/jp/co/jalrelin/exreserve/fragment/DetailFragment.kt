/*
 * Builds a detail screen from the arguments that newInstance writes: up to three texts, a web
 * page, a list of notice titles, and a done button. Each text view and the web view is hidden when
 * its value is null or empty, so one layout serves text, page or list screens. Taps on notices and
 * on done reach the host activity when it implements OnDetailListener, and do nothing after
 * detach.
 */
package jp.co.jalrelin.exreserve.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import java.util.ArrayList
import jp.co.jalrelin.exreserve.databinding.FragmentDetailBinding
import jp.co.jalrelin.exreserve.model.Information

/**
 * 詳細画面: a titled text, a web page, or a list of notices. Each part is shown only when given.
 */
class DetailFragment : Fragment() {

    interface OnDetailListener {
        fun onInformationSelected(information: Information)
        fun onDoneSelected()
    }

    companion object {
        private const val ARG_TITLE = "arg_title"
        private const val ARG_DATE = "arg_date"
        private const val ARG_BODY = "arg_body"
        private const val ARG_URL = "arg_url"
        private const val ARG_INFORMATIONS = "arg_informations"
        private const val ARG_DONE_SHOWN = "arg_done_shown"

        fun newInstance(
            title: String? = null,
            date: String? = null,
            body: String? = null,
            url: String? = null,
            informations: List<Information>? = null,
            isDoneShown: Boolean = false
        ): DetailFragment = DetailFragment().apply {
            // The list is copied into an ArrayList so that the bundle gets a Serializable,
            // whatever list type the caller passed; null stays null, and then no notices are
            // listed.
            arguments = bundleOf(
                ARG_TITLE to title,
                ARG_DATE to date,
                ARG_BODY to body,
                ARG_URL to url,
                ARG_INFORMATIONS to informations?.let { ArrayList(it) },
                ARG_DONE_SHOWN to isDoneShown
            )
        }
    }

    private var listener: OnDetailListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnDetailListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentDetailBinding.inflate(inflater, container, false)
        val args = requireArguments()
        showText(binding.titleText, args.getString(ARG_TITLE))
        showText(binding.dateText, args.getString(ARG_DATE))
        showText(binding.bodyText, args.getString(ARG_BODY))

        val url = args.getString(ARG_URL)
        // Visibility and loading use the same check, so an empty string neither shows the view nor
        // loads anything.
        binding.webView.visibility = if (url.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!url.isNullOrEmpty()) {
            // Pages stay inside this screen rather than opening the browser.
            binding.webView.webViewClient = WebViewClient()
            binding.webView.loadUrl(url)
        }

        // The cast is unchecked: the bundle hands back a Serializable, and the element type cannot
        // be verified at runtime.
        @Suppress("UNCHECKED_CAST")
        val informations = args.getSerializable(ARG_INFORMATIONS) as ArrayList<Information>?
        informations?.forEach { information ->
            binding.informationListLayout.addView(TextView(requireContext()).apply {
                // Each notice becomes one plain TextView row showing its title, appended in list
                // order; a tap on the row passes that row's own notice to the listener.
                text = information.title
                setOnClickListener { listener?.onInformationSelected(information) }
            })
        }

        // The done button stays hidden unless newInstance was asked for it, which it is not by
        // default.
        binding.doneButton.visibility = if (args.getBoolean(ARG_DONE_SHOWN)) View.VISIBLE else View.GONE
        binding.doneButton.setOnClickListener { listener?.onDoneSelected() }
        return binding.root
    }

    private fun showText(view: TextView, text: String?) {
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        view.text = text
    }
}
