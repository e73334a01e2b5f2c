/*
 * Edits the EX reservation and J-WEST profile: on top of the base form it shows the card type, IC
 * card and EX IC card list, and saving passes the edited view model to the host's
 * EditUserInfoExpressListener. The host also needs the base listener for the step buttons.
 */
package jp.co.jalrelin.exreserve.fragment.userinfo

import android.content.Context
import android.view.View
import jp.co.jalrelin.exreserve.databinding.FragmentEditUserInfoBinding
import jp.co.jalrelin.exreserve.model.enums.MembershipStatusType
import jp.co.jalrelin.exreserve.viewmodel.userinfo.UserInfoViewModel

/**
 * 会員情報変更（EX予約・J-WEST）: no kana or birth date; the card type, the IC card and the EX IC
 * card list instead.
 */
class EditUserInfoExpressFragment : BaseEditUserInfoFragment() {

    interface EditUserInfoExpressListener {
        fun onRegisterUserInfoExpress(viewModel: UserInfoViewModel)
    }

    companion object {
        fun newInstance(viewModel: UserInfoViewModel, isUpdated: Boolean, status: MembershipStatusType?): EditUserInfoExpressFragment =
            EditUserInfoExpressFragment().apply { arguments = arguments(viewModel, isUpdated, status) }
    }

    private var listener: EditUserInfoExpressListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? EditUserInfoExpressListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * These three are the only optional views shown; kana and birthday stay hidden, so edit leaves
     * their values as loaded.
     */
    override fun fieldsShown(binding: FragmentEditUserInfoBinding): List<View> =
        listOf(binding.cardType, binding.icCardButton, binding.exIcCardListButton)

    override fun submit(viewModel: UserInfoViewModel) {
        // With a host lacking this listener, saving does nothing.
        listener?.onRegisterUserInfoExpress(viewModel)
    }
}
