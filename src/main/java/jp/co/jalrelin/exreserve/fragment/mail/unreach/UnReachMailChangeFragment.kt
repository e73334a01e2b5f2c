/*
 * Shows the member's registered addresses in three editable rows and reports to the host activity
 * only the rows that now differ. On first creation the rows are filled from the view model's list.
 * Each edit re-runs the shared input rule to enable the register button. A click maps the rows
 * through MailViewModel and compares each result by index with the registered entry before passing
 * the changed ones on.
 */
package jp.co.jalrelin.exreserve.fragment.mail.unreach

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.core.widget.doAfterTextChanged
import jp.co.jalrelin.exreserve.databinding.FragmentUnregisterMailInputBinding
import jp.co.jalrelin.exreserve.fragment.mail.unregister.UnRegisterMailInputFragment
import jp.co.jalrelin.exreserve.model.mail.MailAddressInfo
import jp.co.jalrelin.exreserve.model.mail.MailInputItem
import jp.co.jalrelin.exreserve.model.mail.MailType
import jp.co.jalrelin.exreserve.viewmodel.mail.MailViewModel
import jp.co.jalrelin.exreserve.viewmodel.mail.UnReachMailChangeViewModel

/**
 * メールアドレス変更: the registered addresses open in the rows; the rows that differ from them are
 * sent as the changes.
 */
class UnReachMailChangeFragment : Fragment() {

    interface UnReachMailChangeListener {
        fun onMailAddressesSelected(mailInfo: List<MailAddressInfo>)
    }

    companion object {
        private const val ARG_VIEW_MODEL = "arg_view_model"

        fun newInstance(viewModel: UnReachMailChangeViewModel): UnReachMailChangeFragment =
            UnReachMailChangeFragment().apply { arguments = bundleOf(ARG_VIEW_MODEL to viewModel) }
    }

    private var listener: UnReachMailChangeListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement the listener; otherwise the cast gives null and a click
        // on the register button does nothing.
        listener = context as? UnReachMailChangeListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentUnregisterMailInputBinding.inflate(inflater, container, false)
        // The view model travels in the arguments as a Serializable, so this cast throws if the
        // bundle holds anything else.
        val viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as UnReachMailChangeViewModel
        val registered = viewModel.mailAddressInfoList
        val rows = listOf(
            binding.mailAddress1Text to binding.mailSimple1Check,
            binding.mailAddress2Text to binding.mailSimple2Check,
            binding.mailAddress3Text to binding.mailSimple3Check
        )
        // The rows are filled only on first creation, because after recreation the text fields
        // restore what the member typed and refilling would overwrite it.
        if (savedInstanceState == null) {
            // Indexes outside 1 to 3 are dropped so that rows[index - 1] stays in range; for
            // example, an entry with index 2 fills the second row.
            registered.filter { it.index in 1..3 }.forEach {
                val (text, check) = rows[it.index - 1]
                text.setText(it.address.orEmpty())
                check.isChecked = it.mailType == MailType.SIMPLE
            }
        }
        // The same rule as the registration rows.
        val updateButton = {
            binding.registerButton.isEnabled =
                UnRegisterMailInputFragment.isInputComplete(rows.map { it.first.text.toString() })
        }
        // This is called once by hand because the rows were filled before the watchers below were
        // attached.
        updateButton()
        rows.forEach { (text, _) -> text.doAfterTextChanged { updateButton() } }
        binding.registerButton.setOnClickListener {
            // Row positions 0 to 2 become slot indexes 1 to 3, the same numbering the registered
            // entries use.
            val inputs = rows.mapIndexed { i, (text, check) ->
                MailInputItem(i + 1, text.text.toString(), if (check.isChecked) MailType.SIMPLE else MailType.NONE)
            }
            val changed = MailViewModel(requireContext()).toMailAddressInfoList(inputs).filter { input ->
                val before = registered.firstOrNull { it.index == input.index }
                // When a slot has no registered entry, before is null, so the slot is kept unless
                // the mapped address and type are both null. A row with the same address and type
                // as before is left out.
                before?.address != input.address || before?.mailType != input.mailType
            }
            // Only the changed entries go to the host; if nothing differs, the list is empty.
            listener?.onMailAddressesSelected(changed)
        }
        return binding.root
    }
}
