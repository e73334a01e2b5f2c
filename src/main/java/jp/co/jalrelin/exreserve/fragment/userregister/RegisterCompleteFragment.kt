/*
 * Shows the registration-complete page, whose login button calls the host's
 * onClickLoginFromComplete. The host is the attached context if it implements OnCompleteListener;
 * otherwise the button does nothing.
 */
package jp.co.jalrelin.exreserve.fragment.userregister

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentRegisterCompleteBinding

/**
 * 会員登録完了: the member goes on to log in.
 */
class RegisterCompleteFragment : Fragment() {

    interface OnCompleteListener {
        fun onClickLoginFromComplete()
    }

    companion object {
        /**
         * Takes no arguments, so the page is the same for every member.
         */
        fun create(): RegisterCompleteFragment = RegisterCompleteFragment()
    }

    private var listener: OnCompleteListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnCompleteListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentRegisterCompleteBinding.inflate(inflater, container, false)
        binding.loginButton.setOnClickListener { listener?.onClickLoginFromComplete() }
        return binding.root
    }
}
