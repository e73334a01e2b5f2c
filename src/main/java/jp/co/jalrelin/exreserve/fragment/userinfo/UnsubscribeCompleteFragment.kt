package jp.co.jalrelin.exreserve.fragment.userinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentUnsubscribeCompleteBinding
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.userinfo.UserInfoViewModel

/**
 * 退会完了. The membership is gone, so the app is closed from here rather than gone back from.
 */
class UnsubscribeCompleteFragment : Fragment() {

    /**
     * Marks the host of the completion; the page closes the app itself.
     */
    interface UnsubscribeCompleteListener

    companion object {
        private const val ARG_USER_NAME = "arg_user_name"

        /**
         * Only the member's name is shown; the credential type needs no other wording.
         */
        @Suppress("UNUSED_PARAMETER")
        fun newInstance(userInfoViewModel: UserInfoViewModel, credentialType: CredentialType): UnsubscribeCompleteFragment =
            UnsubscribeCompleteFragment().apply { arguments = bundleOf(ARG_USER_NAME to userInfoViewModel.userName) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentUnsubscribeCompleteBinding.inflate(inflater, container, false)
        val userName = requireArguments().getString(ARG_USER_NAME)
        binding.messageText.text = if (userName.isNullOrEmpty()) {
            getString(R.string.unsubscribe_complete_message)
        } else {
            getString(R.string.unsubscribe_complete_format, userName)
        }
        binding.closeButton.setOnClickListener { requireActivity().finishAffinity() }
        return binding.root
    }
}
