/*
 * Shows an error screen built from the arguments that newInstance packs. onViewCreated reads three
 * things from them: the ErrorFragmentValue for the texts, an optional string resource for the
 * button label, and an optional navigator error type with a link URL. The button press reaches the
 * host through OnErrorFragmentListener, which is found by casting the attaching context. The view
 * binding exists only between onCreateView and onDestroyView.
 */
package jp.co.jalrelin.exreserve.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentErrorBinding
import jp.co.jalrelin.exreserve.model.enums.ErrorFragmentValue
import jp.co.jalrelin.exreserve.model.navigation.NavigatorErrorType

/**
 * Shows an error's title, message and detail with one button that hands back to the host. A given
 * button title replaces the value's own label. A suspended-sale error with a link also shows the
 * link, which opens in the browser.
 */
class ErrorFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. The binding getter throws if it is read
     * outside that window, so only view callbacks use it.
     */
    private var _binding: FragmentErrorBinding? = null
    private val binding get() = _binding!!

    private var listener: OnErrorFragmentListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when the host does not implement the listener, and the error button then does
        // nothing.
        listener = context as? OnErrorFragmentListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentErrorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        val value = args.getSerializable(ARG_VALUE) as ErrorFragmentValue
        val context = requireContext()

        showText(binding.errorTitle, value.title(context))
        showText(binding.errorMessage, value.message(context))
        showText(binding.errorDetail, value.detail())

        // The key is stored only when a resource id was given, so containsKey tells a missing
        // label apart without needing a sentinel id.
        binding.errorButton.text = if (args.containsKey(ARG_BUTTON_TITLE_RES_ID)) {
            getString(args.getInt(ARG_BUTTON_TITLE_RES_ID))
        } else {
            value.button(context)
        }
        binding.errorButton.setOnClickListener { listener?.onErrorFragmentBack() }

        val linkUrl = args.getString(ARG_LINK_URL)
        // Both conditions must hold: the suspended-sale type and a non-empty URL. Otherwise
        // errorLink keeps the visibility the layout gives it and gets no click handler.
        if (args.getSerializable(ARG_NAVIGATOR_ERROR_TYPE) == NavigatorErrorType.TRAINS_CURRENTLY_SUSPENDED_FOR_SALE &&
            !linkUrl.isNullOrEmpty()
        ) {
            binding.errorLink.visibility = View.VISIBLE
            binding.errorLink.setOnClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)))
            }
        }
    }

    /**
     * Null or empty text hides the view. Non-empty text is set without changing the view's
     * visibility.
     */
    private fun showText(view: TextView, text: String?) {
        if (text.isNullOrEmpty()) {
            view.visibility = View.GONE
        } else {
            // Stored messages hold a literal backslash-n for a line break.
            view.text = text.replace("\\n", "\n")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    interface OnErrorFragmentListener {
        fun onErrorFragmentBack()
    }

    companion object {
        private const val ARG_VALUE = "ARG_VALUE"
        private const val ARG_BUTTON_TITLE_RES_ID = "ARG_BUTTON_TITLE_RES_ID"
        private const val ARG_NAVIGATOR_ERROR_TYPE = "ARG_NAVIGATOR_ERROR_TYPE"
        private const val ARG_LINK_URL = "ARG_LINK_URL"

        /**
         * A null buttonTitleResId leaves its key out, so the value's own label is used. The error
         * type and the URL are stored even when null.
         */
        fun newInstance(
            value: ErrorFragmentValue,
            buttonTitleResId: Int?,
            navigatorErrorType: NavigatorErrorType? = null,
            linkUrl: String? = null
        ): ErrorFragment {
            return ErrorFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_VALUE, value)
                    buttonTitleResId?.let { putInt(ARG_BUTTON_TITLE_RES_ID, it) }
                    putSerializable(ARG_NAVIGATOR_ERROR_TYPE, navigatorErrorType)
                    putString(ARG_LINK_URL, linkUrl)
                }
            }
        }
    }
}
