/*
 * Shows the activation result with a login button. The activated-user string given to newInstance
 * travels in the arguments and is passed unchanged to the host activity's navigateToLogin on tap.
 */
package jp.co.jalrelin.exreserve.fragment.userregister

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentRegisterUserActivatedBinding

/**
 * 本登録完了: the membership the mail link activated; login opens with the activated member's id.
 */
class RegisterUserActivatedFragment : Fragment() {

    interface OnRegisterUserActivatedListener {
        fun navigateToLogin(notificationId: String?)
    }

    companion object {
        private const val ARG_ACTIVATED_USER = "arg_activated_user"

        /**
         * A null activatedUser is allowed: getString then returns null, and navigateToLogin
         * receives null.
         */
        fun newInstance(activatedUser: String?): RegisterUserActivatedFragment =
            RegisterUserActivatedFragment().apply { arguments = bundleOf(ARG_ACTIVATED_USER to activatedUser) }
    }

    private var listener: OnRegisterUserActivatedListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host activity that does not implement the interface leaves the listener null, so the
        // login tap does nothing.
        listener = context as? OnRegisterUserActivatedListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentRegisterUserActivatedBinding.inflate(inflater, container, false)
        // Read once when the view is built; the click listener captures this value.
        val activatedUser = requireArguments().getString(ARG_ACTIVATED_USER)
        binding.loginButton.setOnClickListener { listener?.navigateToLogin(activatedUser) }
        return binding.root
    }
}
