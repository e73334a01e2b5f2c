/*
 * Builds a page where the member enters a phone number and asks for the confirmation number by SMS
 * or by voice call, or asks to retry. The serialized view model in the arguments decides which
 * controls show. The phone number check gates both send buttons and runs again on every text
 * change. Button presses go to the host through the listener found on the attaching context.
 */
package jp.co.jalrelin.exreserve.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentOnetimePasswordNonDeliveryReliefBinding
import jp.co.jalrelin.exreserve.fragment.userinfo.EditUserInfoPhoneNumberFragment
import jp.co.jalrelin.exreserve.viewmodel.confirmation_number.OnetimePasswordNonDeliveryReliefViewModel

/**
 * 認証番号の救済（全メール不達）: the confirmation number goes to a phone number by SMS or a voice
 * call, as far as the server offers them.
 */
class OnetimePasswordNonDeliveryReliefFragment : Fragment() {

    interface OnetimePasswordNonDeliveryReliefListener {
        fun onPhoneNumberSubmitted(phoneNumber: String, isSms: Boolean)
        fun onRetryRequested()
    }

    companion object {
        private const val ARG_VIEW_MODEL = "arg_view_model"

        fun newInstance(viewModel: OnetimePasswordNonDeliveryReliefViewModel): OnetimePasswordNonDeliveryReliefFragment =
            OnetimePasswordNonDeliveryReliefFragment().apply { arguments = bundleOf(ARG_VIEW_MODEL to viewModel) }
    }

    private var listener: OnetimePasswordNonDeliveryReliefListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnetimePasswordNonDeliveryReliefListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding stays local. The click lambdas and the text watcher capture it, so no field
        // holds it beyond the view.
        val binding = FragmentOnetimePasswordNonDeliveryReliefBinding.inflate(inflater, container, false)
        val viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as OnetimePasswordNonDeliveryReliefViewModel
        binding.phoneNumberText.isVisible = viewModel.isPhoneNumberShown
        binding.smsButton.isVisible = viewModel.isSmsShown
        // Visibility comes only from the view model. updateButtons sets the enabled state
        // separately, even on hidden buttons.
        binding.ivrButton.isVisible = viewModel.isIvrShown
        // The same phone number rule as the member's phone form.
        val updateButtons = {
            val valid = EditUserInfoPhoneNumberFragment.isPhoneNumber(binding.phoneNumberText.text.toString())
            binding.smsButton.isEnabled = valid
            binding.ivrButton.isEnabled = valid
        }
        // Runs once before any typing, so an empty or invalid number starts with both send buttons
        // disabled.
        updateButtons()
        binding.phoneNumberText.doAfterTextChanged { updateButtons() }
        // The text is sent exactly as typed, with true for SMS and false for a voice call.
        binding.smsButton.setOnClickListener { listener?.onPhoneNumberSubmitted(binding.phoneNumberText.text.toString(), true) }
        binding.ivrButton.setOnClickListener { listener?.onPhoneNumberSubmitted(binding.phoneNumberText.text.toString(), false) }
        // Retry is available whatever number has been entered.
        binding.retryButton.setOnClickListener { listener?.onRetryRequested() }
        return binding.root
    }
}
