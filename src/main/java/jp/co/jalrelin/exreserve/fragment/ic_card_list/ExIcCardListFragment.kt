/*
 * Shows the member's EX-IC card number from the UserInfoViewModel stored in the arguments. The add
 * button is forwarded to the host activity through OnIcCardListListener. The binding is valid only
 * between onCreateView and onDestroyView. Each resume reports this fragment to an
 * ActionBarEditable activity.
 */
package jp.co.jalrelin.exreserve.fragment.ic_card_list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentExIcCardListBinding
import jp.co.jalrelin.exreserve.model.ActionBarEditable
import jp.co.jalrelin.exreserve.viewmodel.userinfo.UserInfoViewModel

/**
 * EX-ICカード: the member's card number and the button that enters a new one.
 */
class ExIcCardListFragment : Fragment() {

    interface OnIcCardListListener {
        fun onCardNumberUpdated(icCardNumber: String)
        fun onAddIcCardRequested()
    }

    private var listener: OnIcCardListListener? = null
    private var _binding: FragmentExIcCardListBinding? = null
    private val binding: FragmentExIcCardListBinding
        get() = _binding!!

    /**
     * Read lazily under the class's simple name, which is the key newInstance uses. A missing
     * value or a value of another type throws on first use.
     */
    private val userInfoViewModel: UserInfoViewModel by lazy {
        requireArguments().getSerializable(UserInfoViewModel::class.java.simpleName) as UserInfoViewModel
    }

    companion object {
        fun newInstance(userInfoViewModel: UserInfoViewModel): ExIcCardListFragment = ExIcCardListFragment().apply {
            arguments = bundleOf(UserInfoViewModel::class.java.simpleName to userInfoViewModel)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the activity does not implement the listener, the add button does nothing.
        listener = context as? OnIcCardListListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentExIcCardListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null number is shown as empty text.
        binding.exIcCardNumber.text = userInfoViewModel.icCardNumber.orEmpty()
        binding.exIcCardAddButton.setOnClickListener { listener?.onAddIcCardRequested() }
    }

    override fun onResume() {
        super.onResume()
        // The edit label shows here when a card number is set.
        (activity as? ActionBarEditable)?.updateToolbarEditLabel(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
