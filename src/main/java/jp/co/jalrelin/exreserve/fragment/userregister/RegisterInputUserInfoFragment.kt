/*
 * Shows and edits the member information held in a UserInfoViewModel, which arrives in the
 * arguments built by create together with the credential type and the fix flag. When the view is
 * set up, the kana field and the second and third phone parts are shown only for SMART_EX. The
 * fields are filled from the model unless the fragment is being restored. The next button writes
 * every field back into that same model instance through edit() and hands it to the host activity.
 * The post code button asks the host for a lookup, and the host feeds the answer back through
 * setAddress.
 */
package jp.co.jalrelin.exreserve.fragment.userregister

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentRegisterInputUserInfoBinding
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.retrofit.code.ConfirmNumberNoticeType
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode
import jp.co.jalrelin.exreserve.model.retrofit.response.ModifyCustomerApiResponse
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.viewmodel.userinfo.UserInfoViewModel

/**
 * 会員登録の会員情報入力. SMART_EX asks for the kana and the mobile number in three parts; EXPRESS
 * and J-WEST card members give one phone number. Fixing from the confirm screen (isFix) hands the
 * input back to the confirm step instead of going on to the delay settings.
 */
class RegisterInputUserInfoFragment : Fragment() {

    interface OnInputUserInfoListener {
        /**
         * Called by next when isFix is false; when it is true, onUserInfoSucceed takes its place.
         */
        fun onInputUserInfo(userInfo: UserInfoViewModel)
        /**
         * Receives the post code exactly as typed, possibly empty; no check is made here.
         */
        fun onInputPostCode(postCode: String)
        fun onUserInfoSucceed(userInfo: UserInfoViewModel)
        fun onBackToInputUserInfo()
    }

    companion object {
        private const val ARG_CREDENTIAL_TYPE = "arg_credential_type"
        private const val ARG_VIEW_MODEL = "arg_user_info_view_model"
        private const val ARG_IS_FIX = "arg_is_fix"

        /**
         * The view model goes into the bundle as a Serializable, and that is how it is read back
         * on first use.
         */
        fun create(credentialType: CredentialType, viewModel: UserInfoViewModel, isFix: Boolean = false): RegisterInputUserInfoFragment =
            RegisterInputUserInfoFragment().apply {
                arguments = bundleOf(ARG_CREDENTIAL_TYPE to credentialType, ARG_VIEW_MODEL to viewModel, ARG_IS_FIX to isFix)
            }
    }

    private var _binding: FragmentRegisterInputUserInfoBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws,
     * which is why setAddress checks _binding itself.
     */
    private val binding get() = _binding!!
    private var listener: OnInputUserInfoListener? = null

    /**
     * Read once on first use; show() and edit() then share this one instance, so every edit builds
     * on the values already in it.
     */
    private val viewModel by lazy { requireArguments().getSerializable(ARG_VIEW_MODEL) as UserInfoViewModel }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnInputUserInfoListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRegisterInputUserInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any other credential type, or none at all, counts as not SMART_EX.
        val isSmartEx = requireArguments().getSerializable(ARG_CREDENTIAL_TYPE) == CredentialType.SMART_EX
        val isFix = requireArguments().getBoolean(ARG_IS_FIX)
        // edit() reads these visibilities to choose which setters run, so they must be set before
        // next can be tapped.
        binding.nameKana.isVisible = isSmartEx
        binding.phoneMiddle.isVisible = isSmartEx
        binding.phoneLast.isVisible = isSmartEx
        // When restoring, the model's values are not written into the fields.
        if (savedInstanceState == null) show()

        binding.postCodeButton.setOnClickListener { listener?.onInputPostCode(binding.postCode.text.toString()) }
        binding.nextButton.setOnClickListener {
            val userInfo = edit()
            if (isFix) listener?.onUserInfoSucceed(userInfo) else listener?.onInputUserInfo(userInfo)
        }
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
        // A reply that arrives after the view was destroyed is dropped.
        val binding = _binding ?: return
        val info = (screen.parsedPage.apiResponse as? ModifyCustomerApiResponse)?.userInformation ?: return
        // The comparison uses the code passed in, not what the post code field holds now.
        if (info.postalCode != postCode || info.address.isNullOrEmpty()) return
        // A reply without a prefecture clears the prefecture field.
        binding.prefecture.setText(info.prefecture.orEmpty())
        binding.address.setText(info.address)
    }

    private fun show() {
        val mails = viewModel.mailAddresses
        // With fewer than three stored addresses the remaining fields get null, which a TextView
        // shows as empty; for example, two addresses leave mail3 blank.
        binding.mail1.setText(mails.getOrNull(0))
        binding.mail2.setText(mails.getOrNull(1))
        binding.mail3.setText(mails.getOrNull(2))
        binding.name.setText(viewModel.name)
        binding.nameKana.setText(viewModel.nameKana)
        binding.nameAlphabet.setText(viewModel.nameAlphabet)
        binding.foreignCheck.isChecked = viewModel.isForeignNationality
        binding.maleCheck.isChecked = viewModel.isMale
        binding.birthday.setText(viewModel.birthday)
        binding.postCode.setText(viewModel.postCode)
        binding.prefecture.setText(viewModel.prefecture)
        binding.address.setText(viewModel.address)
        binding.overseasCheck.isChecked = viewModel.isOverseasAddress
        binding.station.setText(viewModel.nearestStation?.code)
        // Single-field forms fall back to the whole phone number when no first part is stored.
        binding.phoneFirst.setText(viewModel.phoneNumberFirst ?: viewModel.phoneNumber)
        binding.phoneMiddle.setText(viewModel.phoneNumberMiddle)
        binding.phoneLast.setText(viewModel.phoneNumberLast)
        // Any notice type other than SMS leaves the box unchecked.
        binding.smsCheck.isChecked = viewModel.confirmationSent == ConfirmNumberNoticeType.SMS
        binding.mailMagazineCheck.isChecked = viewModel.isMailMagazineRequested
        binding.reservationMailCheck.isChecked = viewModel.isReservationMailRequested
        binding.boardingMailCheck.isChecked = viewModel.isBoardingMailRequested
        binding.campaignMailCheck.isChecked = viewModel.isCampaignMailRequested
        binding.pushCheck.isChecked = viewModel.isPushNotificationEnabled
        binding.mailLanguage.setText(viewModel.mailLanguage)
        binding.agreeCheck.isChecked = viewModel.isAgreedToTerms
    }

    /** The form's values written into the view model; empty mail fields are left out. */
    private fun edit(): UserInfoViewModel = viewModel.apply {
        // Blanks are dropped and the rest close up: mail1 "a", an empty mail2 and mail3 "b" store
        // ["a", "b"], so the next show() puts "b" in mail2.
        setMailAddresses(listOf(binding.mail1, binding.mail2, binding.mail3).map { it.text.toString() }.filter { it.isNotEmpty() })
        setName(binding.name.text.toString())
        // For other credential types the hidden kana field is skipped, and the model keeps its
        // previous kana.
        if (binding.nameKana.isVisible) setNameKana(binding.nameKana.text.toString())
        setNameAlphabet(binding.nameAlphabet.text.toString())
        setForeignNationality(binding.foreignCheck.isChecked)
        // Unchecked always means FEMALE; this form gives no third value.
        setGender(if (binding.maleCheck.isChecked) UserInfoViewModel.Gender.MALE else UserInfoViewModel.Gender.FEMALE)
        setBirthday(binding.birthday.text.toString())
        setPostCode(binding.postCode.text.toString())
        setPrefecture(binding.prefecture.text.toString())
        setAddress(binding.address.text.toString())
        setOverseasAddress(binding.overseasCheck.isChecked)
        // A code that StationCode resolves to UNKNOWN is stored as no station (null).
        setNearestStation(StationCode.findByCode(binding.station.text.toString()).takeIf { it != StationCode.UNKNOWN })
        // SMART_EX stores three parts; other types store the first field as the whole mobile
        // number.
        if (binding.phoneMiddle.isVisible) {
            setPhoneNumberParts(binding.phoneFirst.text.toString(), binding.phoneMiddle.text.toString(), binding.phoneLast.text.toString())
        } else {
            setMobilePhoneNumber(binding.phoneFirst.text.toString())
        }
        setConfirmationSent(if (binding.smsCheck.isChecked) ConfirmNumberNoticeType.SMS else ConfirmNumberNoticeType.MAIL)
        setMailMagazineRequested(binding.mailMagazineCheck.isChecked)
        setReservationMailRequested(binding.reservationMailCheck.isChecked)
        setBoardingMailRequested(binding.boardingMailCheck.isChecked)
        setCampaignMailRequested(binding.campaignMailCheck.isChecked)
        setPushNotificationEnabled(binding.pushCheck.isChecked)
        setMailLanguage(binding.mailLanguage.text.toString())
        setAgreedToTerms(binding.agreeCheck.isChecked)
    }
}
