package jp.co.jalrelin.exreserve.fragment.userinfo

import android.content.Context
import android.view.View
import jp.co.jalrelin.exreserve.databinding.FragmentEditUserInfoBinding
import jp.co.jalrelin.exreserve.model.enums.MembershipStatusType
import jp.co.jalrelin.exreserve.viewmodel.userinfo.UserInfoViewModel

/**
 * 会員情報変更（外国語）: the SMART_EX profile of the foreign build, without kana (sent empty), and
 * saved the SMART_EX way.
 */
class EditUserInfoForeignFragment : BaseEditUserInfoFragment() {

    companion object {
        /** The foreign form takes no updated flag: saving is offered once something is edited. */
        fun newInstance(viewModel: UserInfoViewModel, status: MembershipStatusType?): EditUserInfoForeignFragment =
            EditUserInfoForeignFragment().apply { arguments = arguments(viewModel, false, status) }
    }

    private var listener: EditUserInfoSmartEXFragment.EditUserInfoSmartEXListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? EditUserInfoSmartEXFragment.EditUserInfoSmartEXListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun fieldsShown(binding: FragmentEditUserInfoBinding): List<View> = listOf(
        binding.birthday, binding.emergencyName, binding.emergencyPhone, binding.company, binding.department,
        binding.workPhone
    )

    override fun submit(viewModel: UserInfoViewModel) {
        viewModel.setNameKana(viewModel.nameKana.orEmpty())
        listener?.onRegisterUserInfoSmartEX(viewModel)
    }
}
