/*
 * Collects up to three addresses in numbered rows, each with a simple-mail check box, and sends
 * all three rows to the host activity. On first creation the rows are filled from the view model's
 * registered list. After that, every text edit re-runs isInputComplete to enable or disable the
 * register button. The address-change screen uses the same isInputComplete, so changing that rule
 * changes both forms.
 */
package jp.co.jalrelin.exreserve.fragment.mail.unregister

import android.content.Context
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentUnregisterMailInputBinding
import jp.co.jalrelin.exreserve.model.mail.MailInputItem
import jp.co.jalrelin.exreserve.model.mail.MailType
import jp.co.jalrelin.exreserve.viewmodel.mail.UnReachMailChangeViewModel

/**
 * メールアドレス登録: up to three addresses, each marked as a simple (feature phone) mail or not.
 * The rows open with the addresses registered now.
 */
class UnRegisterMailInputFragment : Fragment() {

    interface UnRegisterMailInputListener {
        fun onUnRegisterMailInputSubmitted(items: List<MailInputItem>)
    }

    companion object {
        private const val ARG_VIEW_MODEL = "arg_view_model"

        fun newInstance(viewModel: UnReachMailChangeViewModel): UnRegisterMailInputFragment =
            UnRegisterMailInputFragment().apply { arguments = bundleOf(ARG_VIEW_MODEL to viewModel) }

        /**
         * The rows can be sent when at least one address is filled in and every filled one is a
         * mail address; an empty row leaves its slot unregistered.
         */
        fun isInputComplete(addresses: List<String>): Boolean =
            addresses.any { it.isNotBlank() } &&
                addresses.filter { it.isNotBlank() }.all { Patterns.EMAIL_ADDRESS.matcher(it).matches() }
    }

    private var listener: UnRegisterMailInputListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stays null if the host does not implement the interface, and then the register button
        // does nothing.
        listener = context as? UnRegisterMailInputListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentUnregisterMailInputBinding.inflate(inflater, container, false)
        val rows = listOf(
            binding.mailAddress1Text to binding.mailSimple1Check,
            binding.mailAddress2Text to binding.mailSimple2Check,
            binding.mailAddress3Text to binding.mailSimple3Check
        )
        // The rows are filled only on first creation, so text that the views restore after
        // recreation is not overwritten.
        if (savedInstanceState == null) {
            val viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as UnReachMailChangeViewModel
            // Indexes outside 1 to 3 are skipped so that rows[index - 1] cannot go out of range.
            viewModel.mailAddressInfoList.filter { it.index in 1..3 }.forEach {
                val (text, check) = rows[it.index - 1]
                text.setText(it.address.orEmpty())
                check.isChecked = it.mailType == MailType.SIMPLE
            }
        }
        // Suppose the first row holds a mail address, the second is empty and the third has text
        // without an at sign: the button is disabled because the third row fails the pattern.
        // Clearing the third row enables it. A row of only spaces counts as empty here.
        val updateButton = { binding.registerButton.isEnabled = isInputComplete(rows.map { it.first.text.toString() }) }
        // This is needed once up front, since the rows were filled before the text watchers
        // existed.
        updateButton()
        rows.forEach { (text, _) -> text.doAfterTextChanged { updateButton() } }
        binding.registerButton.setOnClickListener {
            // All three rows are sent unfiltered, empty ones included, with slot indexes 1 to 3
            // and the text exactly as typed.
            listener?.onUnRegisterMailInputSubmitted(
                rows.mapIndexed { i, (text, check) ->
                    MailInputItem(i + 1, text.text.toString(), if (check.isChecked) MailType.SIMPLE else MailType.NONE)
                }
            )
        }
        return binding.root
    }
}
