/*
 * Shows the member's EX-IC card number with a checkbox for whether it is the default display. On
 * save, it writes a changed choice to the UserInfoViewModel and then notifies the host. The view
 * model is read from the arguments under its class's simple name. The binding exists only between
 * onCreateView and onDestroyView.
 */
package jp.co.jalrelin.exreserve.fragment.ic_card_list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentExIcCardEditListBinding
import jp.co.jalrelin.exreserve.model.ActionBarEditable
import jp.co.jalrelin.exreserve.viewmodel.userinfo.UserInfoViewModel

/**
 * EX-ICカード編集: whether the card is shown first. A change marks the member's data as edited
 * before the host saves.
 */
class ExIcCardEditListFragment : Fragment() {

    interface OnIcCardEditListener {
        fun onIcCardEditSave()
    }

    private var listener: OnIcCardEditListener? = null
    private var _binding: FragmentExIcCardEditListBinding? = null
    /**
     * Reading this before onCreateView or after onDestroyView throws, because _binding is null
     * then.
     */
    private val binding: FragmentExIcCardEditListBinding
        get() = _binding!!

    private val userInfoViewModel: UserInfoViewModel by lazy {
        requireArguments().getSerializable(UserInfoViewModel::class.java.simpleName) as UserInfoViewModel
    }

    companion object {
        fun newInstance(userInfoViewModel: UserInfoViewModel): ExIcCardEditListFragment = ExIcCardEditListFragment().apply {
            arguments = bundleOf(UserInfoViewModel::class.java.simpleName to userInfoViewModel)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnIcCardEditListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentExIcCardEditListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null card number is shown as empty text.
        binding.exIcCardEditNumber.text = userInfoViewModel.icCardNumber.orEmpty()
        binding.exIcCardEditDefaultCheck.isChecked = userInfoViewModel.isDefaultIcDisplay
        binding.exIcCardEditSaveButton.setOnClickListener {
            val isDefault = binding.exIcCardEditDefaultCheck.isChecked
            // Only a real change updates the value and sets the editing flag. Pressing save with
            // nothing changed still calls the host.
            if (isDefault != userInfoViewModel.isDefaultIcDisplay) {
                userInfoViewModel.updateDefaultIcDisplay(isDefault)
                userInfoViewModel.setEditing(true)
            }
            listener?.onIcCardEditSave()
        }
    }

    /**
     * If the activity is ActionBarEditable, it is told this fragment is now in front so it can
     * update the toolbar's edit label.
     */
    override fun onResume() {
        super.onResume()
        (activity as? ActionBarEditable)?.updateToolbarEditLabel(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
