/*
 * Shows the password-reset notice and forwards its single next button to the host activity, which
 * moves on to the identity input. The fragment takes no arguments and keeps only the listener.
 */
package jp.co.jalrelin.exreserve.fragment.passreminder

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentPassReminderNoticeBinding

/**
 * パスワード再設定の案内: what the member will be asked for, then on to the input.
 */
class PassReminderNoticeFragment : Fragment() {

    interface PassReminderNoticeListener {
        fun onNoticeNextClicked()
    }

    companion object {
        fun newInstance(): PassReminderNoticeFragment = PassReminderNoticeFragment()
    }

    private var listener: PassReminderNoticeListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null if the host does not implement the interface, and then the button does nothing.
        listener = context as? PassReminderNoticeListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentPassReminderNoticeBinding.inflate(inflater, container, false)
        binding.nextButton.setOnClickListener { listener?.onNoticeNextClicked() }
        return binding.root
    }
}
