/*
 * Shows a localized advance-order message. On confirmation it asks the host activity to handle the
 * search result, passing on the isOnline flag from the arguments. Unlike the other screens, it
 * keeps its binding in a field that is set in onCreateView and cleared in onDestroyView, and it
 * fills the views in onViewCreated.
 */
package jp.co.jalrelin.exreserve.fragment.preorder

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentPreOrderInformationBinding
import jp.co.jalrelin.exreserve.model.LocalizeMessage

/**
 * 事前申込のご案内: the advance-order notice the search ran into. Confirming asks the host for the
 * search result; isOnline tells that the notice came up inside a special-discount change.
 */
class PreOrderInformationFragment : Fragment() {

    interface OnPreOrderConfirmListener {
        fun handleSearchResult(isSearchSpecialDiscount: Boolean)
    }

    companion object {
        private const val ARG_MESSAGE = "arg_message"
        private const val ARG_IS_ONLINE = "arg_is_online"

        fun newInstance(localizeMessage: LocalizeMessage, isOnline: Boolean) =
            PreOrderInformationFragment().apply {
                arguments = bundleOf(ARG_MESSAGE to localizeMessage, ARG_IS_ONLINE to isOnline)
            }
    }

    private var listener: OnPreOrderConfirmListener? = null
    private var _binding: FragmentPreOrderInformationBinding? = null
    /**
     * This throws if read before onCreateView or after onDestroyView, so use it only while the
     * view exists.
     */
    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when the host does not implement the interface, and then confirming does nothing.
        listener = context as? OnPreOrderConfirmListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPreOrderInformationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The LocalizeMessage must be Serializable to travel in the arguments.
        val message = requireArguments().getSerializable(ARG_MESSAGE) as LocalizeMessage
        binding.preOrderMessage.text = message.toLocalizedString()
        binding.preOrderConfirmButton.setOnClickListener {
            // Read when the button is clicked: the isOnline value given to newInstance becomes
            // isSearchSpecialDiscount.
            listener?.handleSearchResult(requireArguments().getBoolean(ARG_IS_ONLINE))
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old view tree be freed while the fragment instance lives
        // on, for example on the back stack.
        _binding = null
    }
}
