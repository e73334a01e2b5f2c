/*
 * Shows the temporary-registration result with one login button, whose tap goes to the host
 * activity through OnRegisterTemporaryListener. It takes no arguments and keeps no state besides
 * the listener.
 */
package jp.co.jalrelin.exreserve.fragment.userregister

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentRegisterTemporaryBinding

/**
 * 仮登録完了: the registration finishes from the mailed link; the member may go to login.
 */
class RegisterTemporaryFragment : Fragment() {

    interface OnRegisterTemporaryListener {
        fun onClickLoginFromTemporary()
    }

    companion object {
        fun create(): RegisterTemporaryFragment = RegisterTemporaryFragment()
    }

    private var listener: OnRegisterTemporaryListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Set only when the host activity implements the interface; otherwise the login tap does
        // nothing.
        listener = context as? OnRegisterTemporaryListener
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach, so taps after detach reach no host.
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentRegisterTemporaryBinding.inflate(inflater, container, false)
        binding.loginButton.setOnClickListener { listener?.onClickLoginFromTemporary() }
        return binding.root
    }
}
