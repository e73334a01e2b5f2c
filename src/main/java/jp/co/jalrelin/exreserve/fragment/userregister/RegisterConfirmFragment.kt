/*
 * Shows the name and mail addresses of the registration about to be sent, with buttons back to
 * each earlier step and one to register. The credential type and view model come in the arguments;
 * the type decides whether the credit card and IC card buttons appear, and every button only calls
 * the matching method on the host's listener.
 */
package jp.co.jalrelin.exreserve.fragment.userregister

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentRegisterConfirmBinding
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.viewmodel.userinfo.UserInfoViewModel

/**
 * 会員登録の確認: the entries before they are sent, each step reachable again to fix it. Only
 * SMART_EX registers a card, so only it offers the card steps.
 */
class RegisterConfirmFragment : Fragment() {

    interface OnRegisterConfirmListener {
        /**
         * userInfo is null when the argument was missing or null.
         */
        fun onRegisterConfirm(userInfo: UserInfoViewModel?)
        fun onFixPassword()
        fun onFixUserInfo()
        fun onFixNotificationTrainDelay()
        fun onSelectCreditCardInput()
        fun onSelectICCardInput()
    }

    companion object {
        private const val ARG_CREDENTIAL_TYPE = "arg_credential_type"
        private const val ARG_USER_INFO = "arg_user_info"

        fun create(credentialType: CredentialType, userInfo: UserInfoViewModel): RegisterConfirmFragment =
            RegisterConfirmFragment().apply {
                arguments = bundleOf(ARG_CREDENTIAL_TYPE to credentialType, ARG_USER_INFO to userInfo)
            }
    }

    private var listener: OnRegisterConfirmListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnRegisterConfirmListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentRegisterConfirmBinding.inflate(inflater, container, false)
        val args = requireArguments()
        // This page only reads the view model; register passes it back as read.
        val userInfo = args.getSerializable(ARG_USER_INFO) as UserInfoViewModel?
        val isSmartEx = args.getSerializable(ARG_CREDENTIAL_TYPE) == CredentialType.SMART_EX
        binding.nameText.text = userInfo?.userName
        // Example: addresses ["a", "", "b"] show as two lines, "a" and "b"; a null list or a null
        // view model shows nothing.
        binding.mailAddressesText.text = userInfo?.mailAddresses.orEmpty().filter { it.isNotEmpty() }.joinToString("\n")
        // The card buttons show only for SMART_EX; any other type, or a missing one, hides both.
        binding.creditCardButton.isVisible = isSmartEx
        binding.icCardButton.isVisible = isSmartEx
        binding.fixUserInfoButton.setOnClickListener { listener?.onFixUserInfo() }
        binding.fixNotificationButton.setOnClickListener { listener?.onFixNotificationTrainDelay() }
        binding.fixPasswordButton.setOnClickListener { listener?.onFixPassword() }
        binding.creditCardButton.setOnClickListener { listener?.onSelectCreditCardInput() }
        binding.icCardButton.setOnClickListener { listener?.onSelectICCardInput() }
        // Register hands back the view model as read, which can be null.
        binding.registerButton.setOnClickListener { listener?.onRegisterConfirm(userInfo) }
        return binding.root
    }
}
