package jp.co.jalrelin.exreserve.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentOnetimePasswordBinding
import jp.co.jalrelin.exreserve.fragment.userinfo.UserInfoFragment
import jp.co.jalrelin.exreserve.viewmodel.reserve.OneTimePasswordViewModel

/**
 * ワンタイムパスワード入力画面. The code entered is handed to the host together with the name the
 * host gave this fragment, so a host that asks for codes at several steps knows which one answered.
 */
class OnetimePasswordFragment : Fragment() {

    /**
     * Hosts implement only the callbacks of their own flow; the others do nothing.
     */
    interface OnetimePasswordListener {
        /** The one-time password was entered. */
        fun submitPasswordForEdit(password: String, calledFromName: String) {}

        /** The member's login password was entered to confirm the change. */
        fun onPasswordConfirmed(password: String, calledFromName: String) {}

        /** A new code was asked for, by SMS when true. */
        fun resendOnetimePassword(isSms: Boolean) {}

        /** The member reports that no code arrived. */
        fun onConfirmationNumberRequested() {}

        /** On the relief page: the code again by mail (true) or by a voice call (false). */
        fun onOnetimePasswordResend(isEmailResend: Boolean) {}

        fun onPasswordEntered(password: String, calledFromName: String) {}
        fun onHelpLinkClicked(url: String) {}
        fun onNoticeClicked(link: String) {}
        /** The code for the profile step, entered on the relief page after it was sent again. */
        fun onInputConfirmationNumber(password: String, calledFromName: String) {}
        fun onSubmitSmsAuthentication(password: String) {}
        fun submitLinkPassword(password: String) {}
        fun onPasswordSubmitted(password: String) {}
        fun onPasswordVerified(password: String) {}
        fun onOnetimePasswordError(password: String) {}
    }

    companion object {
        private const val ARG_CALLED_FROM_NAME = "arg_called_from_name"
        private const val ARG_VIEW_MODEL = "arg_one_time_password_view_model"
        private const val ARG_RELIEF_OFFERED = "arg_relief_offered"

        /** A host with no relief for a code that did not arrive passes false: the page then offers none. */
        fun newInstance(calledFromName: String, viewModel: OneTimePasswordViewModel, isReliefOffered: Boolean = true): OnetimePasswordFragment =
            OnetimePasswordFragment().apply {
                arguments = bundleOf(ARG_CALLED_FROM_NAME to calledFromName, ARG_VIEW_MODEL to viewModel,
                    ARG_RELIEF_OFFERED to isReliefOffered)
            }

        /** For a host that asks for a code at one step only, so needs no name. */
        fun newInstance(viewModel: OneTimePasswordViewModel, isReliefOffered: Boolean = true): OnetimePasswordFragment =
            newInstance("", viewModel, isReliefOffered)
    }

    private var _binding: FragmentOnetimePasswordBinding? = null
    private val binding get() = _binding!!
    private var listener: OnetimePasswordListener? = null
    /** Set once the code was sent again by a relief way: the relief page is now in front. */
    private var isReliefSent = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnetimePasswordListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentOnetimePasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val calledFromName = requireArguments().getString(ARG_CALLED_FROM_NAME).orEmpty()
        val viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as OneTimePasswordViewModel

        updateNoticeMessages(listOfNotNull(viewModel.notice))
        showNonDeliveryRelief(null, null)
        binding.reliefButton.isVisible = requireArguments().getBoolean(ARG_RELIEF_OFFERED)

        // An empty entry is not sent. A code for the profile (UserInfoFragment's step) entered on the
        // relief page goes in as the confirmation number.
        binding.submitButton.setOnClickListener {
            val password = binding.passwordEdit.text.toString()
            if (password.isEmpty()) return@setOnClickListener
            if (isReliefSent && calledFromName == UserInfoFragment::class.java.simpleName) listener?.onInputConfirmationNumber(password, calledFromName)
            else listener?.submitPasswordForEdit(password, calledFromName)
        }
        binding.resendButton.setOnClickListener { listener?.resendOnetimePassword(binding.smsCheckBox.isChecked) }
        binding.reliefButton.setOnClickListener { listener?.onConfirmationNumberRequested() }
        // The relief ways the server offers: the code again by mail (true) or by an IVR call (false).
        binding.reliefMailButton.setOnClickListener { isReliefSent = true; listener?.onOnetimePasswordResend(true) }
        binding.reliefIvrButton.setOnClickListener { isReliefSent = true; listener?.onOnetimePasswordResend(false) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Replaces the notice, e.g. after a new code was sent. No messages hides it.
     */
    fun updateNoticeMessages(messages: List<String>) {
        val binding = _binding ?: return
        binding.noticeText.visibility = if (messages.isEmpty()) View.GONE else View.VISIBLE
        binding.noticeText.text = messages.joinToString("\n")
    }

    /**
     * Shows what to do when no code arrives; null for both hides it.
     */
    fun showNonDeliveryRelief(title: String?, message: String?) {
        val binding = _binding ?: return
        binding.reliefTitleText.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.reliefTitleText.text = title
        binding.reliefMessageText.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.reliefMessageText.text = message
    }

    /**
     * Shows the relief buttons the server offers once the member reported that no code arrived.
     */
    fun updateNonDeliveryReliefButtons(isMailShown: Boolean, isIvrShown: Boolean) {
        val binding = _binding ?: return
        binding.reliefMailButton.visibility = if (isMailShown) View.VISIBLE else View.GONE
        binding.reliefIvrButton.visibility = if (isIvrShown) View.VISIBLE else View.GONE
    }
}
