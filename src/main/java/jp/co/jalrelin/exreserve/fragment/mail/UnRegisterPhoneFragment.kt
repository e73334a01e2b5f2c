/*
 * Shows a single register button whose press is handled by the host activity through
 * UnRegisterPhoneListener. The listener is held only between onAttach and onDetach.
 */
package jp.co.jalrelin.exreserve.fragment.mail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentUnregisterPhoneBinding

/**
 * 携帯電話番号の未登録案内: confirmation numbers need a phone number, so the member registers one first.
 */
class UnRegisterPhoneFragment : Fragment() {

    interface UnRegisterPhoneListener {
        fun onUnRegisterPhoneNavigationRequested()
    }

    companion object {
        fun newInstance(): UnRegisterPhoneFragment = UnRegisterPhoneFragment()
    }

    private var listener: UnRegisterPhoneListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the activity does not implement the interface, the button does nothing.
        listener = context as? UnRegisterPhoneListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentUnregisterPhoneBinding.inflate(inflater, container, false)
        binding.registerButton.setOnClickListener { listener?.onUnRegisterPhoneNavigationRequested() }
        return binding.root
    }
}
