/*
 * Edits the SMART_EX profile: besides the base form it shows kana, birthday, emergency contact and
 * workplace fields, and saving hands the edited view model to the host's
 * EditUserInfoSmartEXListener. The card steps still go through the base listener.
 */
package jp.co.jalrelin.exreserve.fragment.userinfo

import android.content.Context
import android.view.View
import jp.co.jalrelin.exreserve.databinding.FragmentEditUserInfoBinding
import jp.co.jalrelin.exreserve.model.enums.MembershipStatusType
import jp.co.jalrelin.exreserve.viewmodel.userinfo.UserInfoViewModel

/**
 * 会員情報変更（スマートEX）: kana and birth date, the emergency contact and the workplace.
 */
class EditUserInfoSmartEXFragment : BaseEditUserInfoFragment() {

    interface EditUserInfoSmartEXListener {
        fun onRegisterUserInfoSmartEX(viewModel: UserInfoViewModel)
    }

    companion object {
        fun newInstance(viewModel: UserInfoViewModel, isUpdated: Boolean, status: MembershipStatusType?): EditUserInfoSmartEXFragment =
            EditUserInfoSmartEXFragment().apply { arguments = arguments(viewModel, isUpdated, status) }
    }

    private var listener: EditUserInfoSmartEXListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? EditUserInfoSmartEXListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Card type and the IC card buttons are not listed, so they stay hidden and edit leaves the
     * view model's card type as loaded.
     */
    override fun fieldsShown(binding: FragmentEditUserInfoBinding): List<View> = listOf(
        binding.nameKana, binding.birthday, binding.emergencyName, binding.emergencyPhone,
        binding.company, binding.department, binding.workPhone
    )

    override fun submit(viewModel: UserInfoViewModel) {
        // With a host lacking this listener, saving does nothing.
        listener?.onRegisterUserInfoSmartEX(viewModel)
    }
}
