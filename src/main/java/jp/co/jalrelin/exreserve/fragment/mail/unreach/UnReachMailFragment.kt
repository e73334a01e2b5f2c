/*
 * Shows the notice for undeliverable mail from its view model and offers three ways on through the
 * host activity: changing the addresses, registering as a new user, or, only in the HOME state,
 * relief by phone. The state travels in the arguments together with the view model. The credential
 * type given to newInstance is not stored.
 */
package jp.co.jalrelin.exreserve.fragment.mail.unreach

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.core.view.isVisible
import jp.co.jalrelin.exreserve.databinding.FragmentUnreachMailBinding
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.viewmodel.mail.UnReachMailDescriptionViewModel

/**
 * メール不達（すべてのアドレスに届かない）: change the addresses, register anew, or (domestic build)
 * receive the confirmation number by phone instead.
 */
class UnReachMailFragment : Fragment() {

    /**
     * Chosen by the caller of newInstance; only HOME shows the relief button.
     */
    enum class UnReachState {
        FOREIGN,
        HOME
    }

    /**
     * Implemented by the host activity, which receives each button press.
     */
    interface UnReachMailListener {
        fun onRegisterUserRequested()
        fun onNonDeliveryReliefForAllMailsRequested()
        fun onUnReachNavigationRequested()
        fun onAuthInputRequested()
    }

    companion object {
        private const val ARG_STATE = "arg_state"
        private const val ARG_VIEW_MODEL = "arg_view_model"

        /**
         * The registration the member is sent to follows the credential type the host keeps, so
         * the form itself needs only the state.
         */
        @Suppress("UNUSED_PARAMETER")
        fun newInstance(
            state: UnReachState,
            credentialType: CredentialType,
            viewModel: UnReachMailDescriptionViewModel
        ): UnReachMailFragment =
            UnReachMailFragment().apply { arguments = bundleOf(ARG_STATE to state, ARG_VIEW_MODEL to viewModel) }
    }

    private var listener: UnReachMailListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host without the interface leaves this null, and then every button does nothing.
        listener = context as? UnReachMailListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentUnreachMailBinding.inflate(inflater, container, false)
        // Both arguments are read back as Serializable values; a missing view model makes this
        // cast throw.
        val viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as UnReachMailDescriptionViewModel
        binding.titleText.text = viewModel.title
        binding.descriptionText.text = viewModel.description
        binding.contactText.text = viewModel.contactInfo
        // The relief by phone is a domestic service.
        binding.reliefButton.isVisible = requireArguments().getSerializable(ARG_STATE) == UnReachState.HOME
        binding.changeButton.setOnClickListener { listener?.onAuthInputRequested() }
        // The listener is set even when the button is hidden, but a gone view cannot be tapped.
        binding.reliefButton.setOnClickListener { listener?.onNonDeliveryReliefForAllMailsRequested() }
        binding.registerUserButton.setOnClickListener { listener?.onRegisterUserRequested() }
        return binding.root
    }
}
