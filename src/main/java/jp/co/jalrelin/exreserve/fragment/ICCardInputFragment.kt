/*
 * Lets the user enter an IC card number, by typing or by a camera scan, and hands it to the host
 * activity through ICCardInputListener. Four Boolean arguments choose the mode: whether the name
 * field and the register checkbox show, whether the checkbox can be changed, and which callback
 * submit uses. An optional UserInfoViewModel argument pre-fills the number for editing. A scan
 * starts ICCardScanActivity with request code 1, and onActivityResult writes the scanned code back
 * into the number field.
 */
package jp.co.jalrelin.exreserve.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import com.evernote.android.state.State
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.tbruyelle.rxpermissions3.RxPermissions
import java.util.Locale
import jp.co.jalrelin.exreserve.activity.DetailActivity
import jp.co.jalrelin.exreserve.activity.ICCardScanActivity
import jp.co.jalrelin.exreserve.databinding.FragmentIcCardInputBinding
import jp.co.jalrelin.exreserve.extension.hideKeyboard
import jp.co.jalrelin.exreserve.extension.setupActionBar
import jp.co.jalrelin.exreserve.extension.showMessage
import jp.co.jalrelin.exreserve.extension.logEvent
import jp.co.jalrelin.exreserve.model.DetailScreenType
import jp.co.jalrelin.exreserve.model.enums.ActionBarStyle
import jp.co.jalrelin.exreserve.model.enums.AnalyticsConstants
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.view.IconButton
import jp.co.jalrelin.exreserve.viewmodel.userinfo.UserInfoViewModel

class ICCardInputFragment : BaseFragment(), DetectPopBackStackFragment {

    interface ICCardInputListener {
        fun onCardRegistered(cardNumber: String, cardName: String, enableReserve: Boolean)
        fun onCardNumberUpdated(cardNumber: String)
        fun onCardNumberSubmitted(cardNumber: String)
    }

    /**
     * Read lazily on first use; a missing key or null arguments gives false.
     */
    private val registerUserFlag by lazy { loadRegisterUserArg() }

    private val inputNameFlag by lazy { loadInputNameArg() }

    private val inputCheckFlag by lazy { loadInputCheckArg() }

    private val enableInputCheckFlag by lazy { loadEnableInputCheckArg() }

    private var userInfo: UserInfoViewModel? = null
    /**
     * The lateinit view fields are set in onViewCreated and must not be touched before it.
     */
    private lateinit var icCardNumberText: AppCompatEditText
    private lateinit var icCardNameText: AppCompatEditText
    private lateinit var icCardRegistCheck: CheckBox
    private lateinit var descriptionText: TextView
    lateinit var descriptionImage: ImageView
    lateinit var scrollView: NestedScrollView
    private lateinit var icCardinputButton: Button
    private var scanButton: IconButton? = null
    /**
     * Stays null when the host activity doesn't implement the interface, and then every submit
     * does nothing.
     */
    private var listener: ICCardInputListener? = null
    private var _binding: FragmentIcCardInputBinding? = null
    private var actionBarStyle = ActionBarStyle.NORMAL

    /**
     * Saved and restored by the generated StateSaver under the key "CheckedRegisterIC".
     */
    @State
    var isCheckedRegisterIC = false

    @State
    var isCorrect = false

    private fun isRegisterUser(): Boolean {
        return registerUserFlag
    }

    private fun isInputName(): Boolean {
        return inputNameFlag
    }

    private fun isInputCheck(): Boolean {
        return inputCheckFlag
    }

    private fun isEnableInputCheck(): Boolean {
        return enableInputCheckFlag
    }

    /**
     * Throws between onDestroyView and the next onCreateView, because _binding is cleared there.
     */
    private val binding: FragmentIcCardInputBinding
        get() = _binding!!

    companion object {
        fun newInstance(
            userInfo: UserInfoViewModel? = null,
            isRegisterUser: Boolean = false,
            isInputCardName: Boolean = false,
            isInputCheck: Boolean = false,
            isEnableInputCheck: Boolean = false,
        ): ICCardInputFragment {
            // The flags are stored with or without userInfo; without it the screen is for a new card.
            return ICCardInputFragment().apply {
                arguments = bundleOf(
                    UserInfoViewModel::class.java.simpleName to userInfo,
                    "ARG_FROM_IS_REGISTER_USER" to isRegisterUser,
                    "ARG_FROM_IS_INPUT_IC_CARD_NAME" to isInputCardName,
                    "ARG_FROM_IS_INPUT_IC_CARD_CHECK" to isInputCheck,
                    "ARG_FROM_IS_ENABLE_INPUT_IC_CARD_CHECK" to isEnableInputCheck,
                )
            }
        }

    }

    /**
     * Only request code 1, the code requestCameraScan uses, with RESULT_OK and data, fills the
     * number field; cancelled scans leave the field unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data != null &&
            requestCode == 1 &&
            resultCode == Activity.RESULT_OK
        ) {
            icCardNumberText.setText(data.getStringExtra(ICCardScanActivity.ARG_FROM_IC_CODE))
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that isn't an ICCardInputListener gets no callbacks.
        if (context is ICCardInputListener) {
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or differently typed extra becomes null through the safe cast, and then the
        // screen acts as a new-card entry.
        userInfo = (arguments?.getSerializable(UserInfoViewModel::class.java.simpleName) as? UserInfoViewModel)
        isCorrect = userInfo != null
        // The checkbox starts checked exactly when it may be changed, for example enable flag true
        // gives checked and enabled.
        isCheckedRegisterIC = isEnableInputCheck()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentIcCardInputBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.requestFocus()
        setupActionBar(actionBarStyle, getString(R.string.ic_card_input_title))
        binding.apply {
            scrollView = icCardScroll.apply {
                // The touch is only used to hide the keyboard; hideKeyboardOnTouch returns false,
                // so scrolling still gets the event.
                setOnTouchListener { _, _ ->
                    hideKeyboardOnTouch()
                }
            }

            descriptionImage = icCardInputDescription.apply {
                setOnClickListener {
                    openIcDetail()
                }
            }

            icCardinputButton = icCardInputButton.apply {
                setOnClickListener {
                    submit()
                }
            }

            icCardNumberText = icCardInputNumberText

            icCardRegistCheck = icCardInputCheck.apply {
                // The checkbox shows only when the input-check argument is set, and its ticks show
                // or hide the name layout below.
                isVisible = isInputCheck()
                isChecked = isCheckedRegisterIC
                isEnabled = isEnableInputCheck()
                setOnCheckedChangeListener { _, isChecked ->
                    activity?.hideKeyboard()
                    rootView?.requestFocus()
                    isCheckedRegisterIC = isChecked
                    // Keeps the name input layout in step with the tick, so unticking hides the
                    // name the user typed; submit still reads its text.
                    binding.icCardInputNameLayout.isVisible = isChecked
                }
            }

            icCardNameText = icCardInputNameText.apply {
                isVisible = isInputName()
            }

            descriptionText = icCardDescriptionText

            scanButton = scanIcCardButton.apply {
                setOnClickListener {
                    // The enable-check mode takes priority, so when both flags are set only the
                    // ride-IC event is logged before the scan event.
                    if (isEnableInputCheck()) {
                        logEvent(
                            "select_content",
                            bundleOf("content_type" to AnalyticsConstants.TOUCH_READ_CAMERA_RIDE_IC.value)
                        )
                    } else if (isInputName()) {
                        logEvent(
                            "select_content",
                            bundleOf("content_type" to AnalyticsConstants.TOUCH_READ_CAMERA_ACCOUNT.value)
                        )
                    }
                    requestCameraScan()
                }
            }
        }

        // In edit mode the number is pre-filled, the description text is hidden and the button
        // reads as completion.
        userInfo?.let {
            icCardNumberText.setText(it.icCardNumber)
            descriptionText.isGone = true
            icCardinputButton.setText(R.string.completion)
            isRegisterUser()
        }

    }

    /**
     * Restores this screen's action bar title when the user comes back to it from a fragment above
     * it in the back stack.
     */
    override fun onPopBackStack() {
        setupActionBar(actionBarStyle, getString(R.string.ic_card_input_title))
    }

    private fun openIcDetail() {
        startActivity(DetailActivity.createIntent(requireContext(), DetailScreenType.ICDetail))
    }

    private fun submit() {
        activity?.hideKeyboard()
        // Locale.ROOT keeps the case change independent of the device language, so "ab12" always
        // becomes "AB12".
        val icCardNumber = icCardNumberText.text.toString().uppercase(Locale.ROOT)
        // Name or check mode reports number, name and checkbox state together; otherwise userInfo
        // decides between the update and the new-number callback.
        if (isInputName() || isInputCheck()) {
            listener?.onCardRegistered(
                icCardNumber,
                icCardNameText.text.toString(),
                icCardRegistCheck.isChecked
            )
        } else {
            if (userInfo != null) {
                listener?.onCardNumberUpdated(icCardNumber)
            } else {
                listener?.onCardNumberSubmitted(icCardNumber)
            }
        }
    }

    private fun requestCameraScan() {
        // Returns without logging or asking for permission once the fragment is detached.
        val activity = activity ?: return

        //tracking analytics
        logEvent(
            "select_content",
            bundleOf("content_type" to AnalyticsConstants.TOUCH_SCAN_CAMERA_IC_CARD.value)
        )

        // On denial a message is shown; when granted, the scanner starts only if Play Services is
        // usable.
        RxPermissions(activity).request(Manifest.permission.CAMERA)
            .subscribe { granted ->
                if (granted) {
                    if (checkPlayServices()) {
                        // Request code 1 must match the check in onActivityResult, or the scanned
                        // code is dropped.
                        startActivityForResult(
                            ICCardScanActivity.newIntent(activity),
                            1
                        )
                    }
                } else {
                    showMessage(
                        getString(R.string.not_arrow_camera_permission)
                    )
                }
            }
    }

    private fun checkPlayServices(): Boolean {
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(requireContext())
        // Any result other than SUCCESS blocks the scan; an error dialog is shown only when the
        // user can resolve the problem.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                val errorDialog = googleAPI.getErrorDialog(
                    this, result,
                    0
                )
                errorDialog?.show()
            }
            return false
        }
        return true
    }

    private fun hideKeyboardOnTouch(): Boolean {
        activity?.hideKeyboard()
        return false
    }

    /**
     * These loaders back the lazy flags above and use the argument keys written by newInstance.
     */
    private fun loadRegisterUserArg() = arguments?.getBoolean("ARG_FROM_IS_REGISTER_USER") ?: false

    private fun loadInputNameArg() = arguments?.getBoolean("ARG_FROM_IS_INPUT_IC_CARD_NAME") ?: false

    private fun loadInputCheckArg() = arguments?.getBoolean("ARG_FROM_IS_INPUT_IC_CARD_CHECK") ?: false

    private fun loadEnableInputCheckArg() = arguments?.getBoolean("ARG_FROM_IS_ENABLE_INPUT_IC_CARD_CHECK") ?: false
}
