/*
 * Shows the member's profile as an editable form and writes it back into the view model when the
 * member saves or moves to another step. The view model, an updated flag and the membership status
 * arrive in the arguments; each subclass picks which optional fields show and where submit sends
 * the result. Every step button and the save button first copy the form into the view model
 * through edit, so the work in progress travels with it. The save button starts enabled only if
 * the flag says so, turns on at the first edit, and keeps its state over recreation through the
 * saved instance state.
 */
package jp.co.jalrelin.exreserve.fragment.userinfo

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentEditUserInfoBinding
import jp.co.jalrelin.exreserve.model.enums.MembershipStatusType
import jp.co.jalrelin.exreserve.model.retrofit.response.ModifyCustomerApiResponse
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.viewmodel.userinfo.UserInfoViewModel

/**
 * 会員情報変更の入力画面: the member's profile as a form. Each membership has its own fields and
 * sends the edited profile to its own callback; the post code lookup, the card steps and the EX
 * IC card list are common to all.
 */
abstract class BaseEditUserInfoFragment : Fragment() {

    /**
     * Implemented by the host activity; each card step receives the view model already holding the
     * form's current values.
     */
    interface EditUserInfoBaseListener {
        fun onInputPostCode(postCode: String)
        fun onExIcCardListRequested(viewModel: UserInfoViewModel)
        fun onUserInfoCreditCardRequested(viewModel: UserInfoViewModel)
        fun onUserInfoIcCardRegister(viewModel: UserInfoViewModel)
    }

    companion object {
        /**
         * Keys filled by arguments(), which every subclass's newInstance uses so the base can read
         * the view model, flag and status back.
         */
        const val ARG_VIEW_MODEL = "arg_user_info_view_model"
        const val ARG_IS_UPDATED = "arg_is_updated"
        const val ARG_MEMBERSHIP_STATUS = "arg_membership_status"
        /**
         * Keeps the save button's enabled state, which the button itself does not carry across
         * recreation.
         */
        private const val STATE_REGISTER_ENABLED = "state_register_enabled"

        /**
         * status may be null; it is then stored as null and the provisional notice stays hidden.
         */
        fun arguments(viewModel: UserInfoViewModel, isUpdated: Boolean, status: MembershipStatusType?): Bundle =
            bundleOf(ARG_VIEW_MODEL to viewModel, ARG_IS_UPDATED to isUpdated, ARG_MEMBERSHIP_STATUS to status)
    }

    private var _binding: FragmentEditUserInfoBinding? = null
    protected val binding get() = _binding!!
    private var baseListener: EditUserInfoBaseListener? = null

    /**
     * Read from the arguments on first use; edit writes into this object and hands it on. Using it
     * before arguments are set throws.
     */
    protected val viewModel by lazy { requireArguments().getSerializable(ARG_VIEW_MODEL) as UserInfoViewModel }

    /** The fields this membership's form shows; the others stay hidden. */
    protected abstract fun fieldsShown(binding: FragmentEditUserInfoBinding): List<View>

    /** Hands the edited profile to the host. */
    protected abstract fun submit(viewModel: UserInfoViewModel)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        baseListener = context as? EditUserInfoBaseListener
    }

    override fun onDetach() {
        super.onDetach()
        baseListener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentEditUserInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val shown = fieldsShown(binding)
        val optional = listOf(
            binding.nameKana, binding.birthday, binding.cardType, binding.icCardButton, binding.exIcCardListButton,
            binding.emergencyName, binding.emergencyPhone, binding.company, binding.department, binding.workPhone
        )
        // Each optional view shows only if the subclass lists it; for the express form, card type,
        // IC card and EX IC card list show while kana, birthday, emergency contact and workplace
        // hide.
        optional.forEach { it.isVisible = it in shown }
        val status = requireArguments().getSerializable(ARG_MEMBERSHIP_STATUS) as MembershipStatusType?
        binding.statusText.isVisible = status == MembershipStatusType.PROVISIONAL
        binding.statusText.setText(R.string.user_info_provisional)
        // On recreation the fields keep the text the system restores instead of being reset to the
        // view model.
        if (savedInstanceState == null) show(viewModel)

        // Saving is offered once something changed: here, or in a step the form was rebuilt after.
        binding.registerButton.isEnabled = requireArguments().getBoolean(ARG_IS_UPDATED)
        val edited = { binding.registerButton.isEnabled = true }
        // Only changes made while the field has focus count, so text put by code into an unfocused
        // field, as by show or setAddress, does not enable saving.
        editTexts().forEach { field -> field.doAfterTextChanged { if (field.hasFocus()) edited() } }
        // Any change counts; these are wired after show, so its initial values do not fire them.
        checkBoxes().forEach { box -> box.setOnCheckedChangeListener { _, _ -> edited() } }

        // Sends the code as typed; the reply comes back through setAddress, which ignores it
        // unless it carries this same code.
        binding.postCodeButton.setOnClickListener { baseListener?.onInputPostCode(binding.postCode.text.toString()) }
        // The form is copied into the view model before the host is called, so the card step
        // starts from what is on screen.
        binding.creditCardButton.setOnClickListener { baseListener?.onUserInfoCreditCardRequested(edit()) }
        binding.icCardButton.setOnClickListener { baseListener?.onUserInfoIcCardRegister(edit()) }
        binding.exIcCardListButton.setOnClickListener { baseListener?.onExIcCardListRequested(edit()) }
        // Unlike the step buttons, submit always receives the edited model; whether anyone gets it
        // depends on the subclass's listener.
        binding.registerButton.setOnClickListener { submit(edit()) }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            // Runs after super has restored the views, so this saved value overrides any change
            // listener that restore fired; with no saved value the argument flag is used.
            binding.registerButton.isEnabled =
                savedInstanceState.getBoolean(STATE_REGISTER_ENABLED, requireArguments().getBoolean(ARG_IS_UPDATED))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The view can already be gone, as while the fragment sits on the back stack; nothing is
        // saved then and the restore falls back to ARG_IS_UPDATED.
        _binding?.let { outState.putBoolean(STATE_REGISTER_ENABLED, it.registerButton.isEnabled) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * The address the server found for the post code; a reply for another code, or without an
     * address, changes nothing.
     */
    fun setAddress(postCode: String, screen: Screen) {
        // A reply arriving after the view is destroyed is dropped.
        val binding = _binding ?: return
        // Only a reply whose page holds a ModifyCustomerApiResponse with user information is used;
        // anything else is ignored.
        val info = (screen.parsedPage.apiResponse as? ModifyCustomerApiResponse)?.userInformation ?: return
        // Example: the member asked for 1000001 and the reply carries 1000002, so nothing is
        // filled; a matching reply with a null or empty address also leaves the fields as they
        // are.
        if (info.postalCode != postCode || info.address.isNullOrEmpty()) return
        // A null prefecture clears the field rather than keeping the previous one.
        binding.prefecture.setText(info.prefecture.orEmpty())
        binding.address1.setText(info.address)
    }

    /**
     * Every text field that can mark the form as edited, hidden optional ones included.
     */
    private fun editTexts(): List<EditText> = listOf(
        binding.name, binding.nameKana, binding.nameAlphabet, binding.birthday, binding.occupation, binding.postCode,
        binding.prefecture, binding.address1, binding.address2, binding.homePhone, binding.mobilePhone, binding.officePhone,
        binding.officeName, binding.seatType, binding.cardType, binding.emergencyName, binding.emergencyPhone,
        binding.company, binding.department, binding.workPhone
    )

    private fun checkBoxes(): List<CheckBox> =
        listOf(binding.maleCheck, binding.overseasCheck, binding.mailMagazineCheck, binding.noticeCheck)

    /**
     * Fills every field, hidden ones too, so edit writes the loaded values back for hidden fields
     * other than kana, birthday and card type.
     */
    private fun show(viewModel: UserInfoViewModel) {
        binding.name.setText(viewModel.name)
        binding.nameKana.setText(viewModel.nameKana)
        binding.nameAlphabet.setText(viewModel.nameAlphabet)
        binding.maleCheck.isChecked = viewModel.isMale
        binding.birthday.setText(viewModel.birthday)
        // Occupation, seat type and card type are shown as codes, and edit passes the typed code
        // back to the matching setter.
        binding.occupation.setText(viewModel.occupation.code)
        binding.postCode.setText(viewModel.postCode)
        binding.prefecture.setText(viewModel.prefecture)
        binding.address1.setText(viewModel.address1)
        binding.address2.setText(viewModel.address2)
        binding.overseasCheck.isChecked = viewModel.isOverseasAddress
        binding.homePhone.setText(viewModel.homePhoneNumber)
        binding.mobilePhone.setText(viewModel.mobilePhoneNumber)
        binding.officePhone.setText(viewModel.officePhoneNumber)
        binding.officeName.setText(viewModel.officeName)
        binding.seatType.setText(viewModel.seatType.code)
        binding.cardType.setText(viewModel.cardType.code)
        binding.emergencyName.setText(viewModel.emergencyContactName)
        binding.emergencyPhone.setText(viewModel.emergencyContactPhoneNumber)
        binding.company.setText(viewModel.companyName)
        binding.department.setText(viewModel.departmentName)
        binding.workPhone.setText(viewModel.workPhoneNumber)
        binding.mailMagazineCheck.isChecked = viewModel.isMailMagazineRequested
        binding.noticeCheck.isChecked = viewModel.isNoticeAccepted
    }

    /** The form's values written into the view model, which the host sends or carries on. */
    private fun edit(): UserInfoViewModel = viewModel.apply {
        // Each call writes the whole form into the one view model from the arguments, and the step
        // buttons and submit all receive that same instance.
        setName(binding.name.text.toString())
        // An unchecked box always means FEMALE; there is no third value.
        setGender(if (binding.maleCheck.isChecked) UserInfoViewModel.Gender.MALE else UserInfoViewModel.Gender.FEMALE)
        // Kana, birthday and card type are written only when shown, so a form hiding them leaves
        // the view model's values untouched.
        if (binding.nameKana.isVisible) setNameKana(binding.nameKana.text.toString())
        setNameAlphabet(binding.nameAlphabet.text.toString())
        if (binding.birthday.isVisible) setBirthday(binding.birthday.text.toString())
        setOccupation(binding.occupation.text.toString())
        setPostCode(binding.postCode.text.toString())
        setPrefecture(binding.prefecture.text.toString())
        // Inside apply this one-argument call is the view model's setter, not this fragment's
        // two-argument setAddress.
        setAddress(binding.address1.text.toString())
        setAddress2(binding.address2.text.toString())
        setOverseasAddress(binding.overseasCheck.isChecked)
        setHomePhoneNumber(binding.homePhone.text.toString())
        setMobilePhoneNumber(binding.mobilePhone.text.toString())
        setOfficePhoneNumber(binding.officePhone.text.toString())
        setOfficeName(binding.officeName.text.toString())
        setSeatType(binding.seatType.text.toString())
        if (binding.cardType.isVisible) setCardType(binding.cardType.text.toString())
        setEmergencyContactName(binding.emergencyName.text.toString())
        setEmergencyContactPhoneNumber(binding.emergencyPhone.text.toString())
        setCompanyName(binding.company.text.toString())
        setDepartmentName(binding.department.text.toString())
        setWorkPhoneNumber(binding.workPhone.text.toString())
        setMailMagazineRequested(binding.mailMagazineCheck.isChecked)
        setNoticeAccepted(binding.noticeCheck.isChecked)
    }
}
