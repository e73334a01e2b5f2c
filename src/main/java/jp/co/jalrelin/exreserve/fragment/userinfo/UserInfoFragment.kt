/*
 * Shows the step before profile editing, worded for SMS or mail according to the flag from
 * newInstance, and its button hands that same flag back to the host through requestUserInfoEdit.
 * The flag is read from the arguments each time the view is created.
 */
package jp.co.jalrelin.exreserve.fragment.userinfo

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentUserInfoBinding
import jp.co.jalrelin.exreserve.or.R

/**
 * 会員情報の変更前の本人確認. Editing needs a one-time password first, sent by SMS or by mail as the
 * server asked; the button passes that choice back to the host.
 */
class UserInfoFragment : Fragment() {

    interface OnUserInfoListener {
        fun requestUserInfoEdit(isSms: Boolean)
    }

    companion object {
        private const val ARG_IS_SMS = "arg_is_sms"

        fun newInstance(isSms: Boolean): UserInfoFragment =
            UserInfoFragment().apply { arguments = bundleOf(ARG_IS_SMS to isSms) }
    }

    private var listener: OnUserInfoListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnUserInfoListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentUserInfoBinding.inflate(inflater, container, false)
        val isSms = requireArguments().getBoolean(ARG_IS_SMS)
        // True picks the SMS text and false the mail text; a missing key reads as false.
        binding.descriptionText.setText(if (isSms) R.string.user_info_description_sms else R.string.user_info_description_mail)
        // The host receives the flag, not the text shown.
        binding.editButton.setOnClickListener { listener?.requestUserInfoEdit(isSms) }
        return binding.root
    }
}
