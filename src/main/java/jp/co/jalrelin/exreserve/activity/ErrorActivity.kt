/*
 * Shows an error screen built from intent extras. onCreate reads the error stored under the
 * class's simple name, maps an AppConfigException or a NavigatorError to an ErrorFragmentValue and
 * places an ErrorFragment in the container. System back, the toolbar home item and the fragment's
 * back callback all go through handleBackPress2, which finishes or moves to the menu or login
 * depending on navigatorError. navigatorError is kept across recreation by the state saver, and
 * the companion builders write the extras that onCreate expects.
 */
package jp.co.jalrelin.exreserve.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import com.evernote.android.state.State

import javax.inject.Inject

import jp.co.jalrelin.exreserve.api.NavigatorClient
import jp.co.jalrelin.exreserve.databinding.ActivityErrorBinding
import jp.co.jalrelin.exreserve.fragment.ErrorFragment
import jp.co.jalrelin.exreserve.manager.ActionBarManager
import jp.co.jalrelin.exreserve.manager.LocalizeLanguageManager
import jp.co.jalrelin.exreserve.model.config.exception.AppConfigErrorType
import jp.co.jalrelin.exreserve.model.config.exception.AppConfigException
import jp.co.jalrelin.exreserve.model.enums.ActionBarStyle
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.enums.ErrorButtonType
import jp.co.jalrelin.exreserve.model.enums.ErrorFragmentValue
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.model.navigation.NavigatorErrorType
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.realm.legacy.DatabaseManager
import jp.co.jalrelin.exreserve.realm.model.ErrorLevel
import jp.co.jalrelin.exreserve.screen.menu.MenuScreen
import jp.co.jalrelin.exreserve.viewmodel.menu.MenuViewModel

class ErrorActivity : BaseActivity(), ErrorFragment.OnErrorFragmentListener {
	/**
	 * Inflated in onCreate; both fragment-value builders touch binding.toolbar, so they may only
	 * run after inflation.
	 */
	private lateinit var binding: ActivityErrorBinding
	/**
	 * Set only when the extra is a NavigatorError; when it stays null, every back path simply
	 * finishes.
	 */
	@State
	var navigatorError: NavigatorError? = null
	
	/**
	 * Filled by injectErrorActivity in onCreate and unusable before that call.
	 */
	@Inject
	lateinit var navigatorClient:NavigatorClient
	
	@Inject
	lateinit var actionBarManager:ActionBarManager
	
	/**
	 * Read once, on first use; it is false when the extra is absent.
	 */
	private val returnWithFinish: Boolean by lazy { decodeReturnWithFinish() }
	/**
	 * Only createIntentWithLinkUrl puts this extra, and it is only handed on for
	 * TRAINS_CURRENTLY_SUSPENDED_FOR_SALE.
	 */
	private val linkUrl: String? by lazy { decodeLinkUrl() }
	
	/**
	 * Keeps system back consistent with the toolbar home item and the fragment's back button.
	 */
	override fun handleBackPress() {
		handleBackPress2()
	}
	
	private fun decodeReturnWithFinish(): Boolean {
		return getIntent().getBooleanExtra(ARG_IS_RETURN_WITH_FINISH, false)
	}
	
	private fun decodeLinkUrl(): String? {
		return intent.getStringExtra(ARG_LINK_URL)
	}
	
	private fun prepareErrorFragmentValue(error: NavigatorError, credentialType: CredentialType): ErrorFragmentValue {
		// ヘッダー情報を変更
		actionBarManager.applyStyleSimple(supportActionBar, ActionBarStyle.NO_DRAWER, getString(R.string.notice), false)
		
		// The type check below can override this result: UN_AGREE_EXIC_ERROR always yields
		// UN_AGREE_EXIC, even when a message definition matched.
		var ret: ErrorFragmentValue = resolveErrorFragmentValue(error, credentialType)
		
		when (error.type) {
			// Reapplies the same header style and leaves the value unchanged.
			NavigatorErrorType.FAILED_ERROR ->
				actionBarManager.applyStyleSimple(supportActionBar, ActionBarStyle.NO_DRAWER, getString(R.string.notice), false)
			NavigatorErrorType.UN_AGREE_EXIC_ERROR -> ret = ErrorFragmentValue.UN_AGREE_EXIC
			else -> Unit
		}
		
		binding.toolbar.setNavigationOnClickListener(null)
		
		return ret
	}
	
	/**
	 * Tries a message definition first, then the error type, then DEFAULT. For example, an empty
	 * errorCode with type SORRY_ERROR returns SORRY.
	 */
	private fun resolveErrorFragmentValue(error: NavigatorError, credentialType: CredentialType): ErrorFragmentValue {
		if (!error.errorCode.isNullOrEmpty()) {
			
			// エラー情報の取得
			val messageDefine = DatabaseManager.findMessageDefine(
				LocalizeLanguageManager.getCurrentLanguage().languageCode,
				error.errorCode!!,
				credentialType == CredentialType.SMART_EX
			)
			
			// A missing definition or another level falls through to the type-based result; every
			// matched branch expects buttonType to be set.
			when (messageDefine?.errorLevel) {
				// ALERT pairs a fixed resource title with the definition's title as body; ERROR_1
				// uses title and message; ERROR_2 fills title, message and detail.
				ErrorLevel.LEVEL_ALERT ->
					return ErrorFragmentValue.create(
						getString(R.string.error_unagree_plus_ex_user_title),
						null,
						messageDefine!!.title,
						getString(error.buttonType!!.resourceId)
					)
				ErrorLevel.LEVEL_ERROR_1 ->
					return ErrorFragmentValue.create(
						messageDefine!!.title,
						null,
						messageDefine.message,
						getString(error.buttonType!!.resourceId)
					)
				ErrorLevel.LEVEL_ERROR_2 ->
					return ErrorFragmentValue.create(
						messageDefine!!.title,
						messageDefine.message,
						messageDefine.detail,
						getString(error.buttonType!!.resourceId)
					)
				else -> Unit
			}
		}
		
		if (error.type == NavigatorErrorType.SORRY_ERROR) {
			return ErrorFragmentValue.SORRY
		}
		// default setting
		return ErrorFragmentValue.DEFAULT
	}
	
	override fun onErrorFragmentBack() {
		handleBackPress2()
	}
	
	/**
	 * Decision order: no error finishes; BACK finishes; MENU opens the menu; BACK_TO_LOGIN goes to
	 * login; any other button finishes for FAILED_ERROR and goes to login otherwise.
	 */
	private fun handleBackPress2() {
		if (navigatorError == null) {
			finish()
		} else if (navigatorError!!.buttonType == ErrorButtonType.BACK) {
			finish()
		} else if (navigatorError!!.buttonType == ErrorButtonType.MENU) {
			navigateToMenu()
		} else if (navigatorError!!.buttonType == ErrorButtonType.BACK_TO_LOGIN) {
			navigateToLogin()
		} else {
			if (navigatorError!!.type == NavigatorErrorType.FAILED_ERROR) {
				finish()
			} else {
				navigateToLogin()
			}
		}
	}
	
	private fun navigateToMenu() {
		// A MenuViewModel is built only when the current screen is a MenuScreen; otherwise the
		// dashboard gets null.
		val currentScreen: Any? = navigatorClient.getCurrentScreen()
		val menuViewModel: MenuViewModel?
		menuViewModel =
			if (currentScreen is MenuScreen) {
				MenuViewModel(currentScreen)
			} else {
				null
			}
		val intent = DashBoardActivity.createIntentWithMenu(this, menuViewModel)
		// CLEAR_TOP drops activities above an existing dashboard, and SINGLE_TOP hands the intent
		// to that instance instead of creating another.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
		startActivity(intent)
		finish()
	}
	
	private fun navigateToLogin() {
		// With returnWithFinish set, the activity only finishes and the caller below it becomes
		// visible again.
		if (!returnWithFinish) {
			startActivity(LoginActivity.createIntent(this).apply {
				addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
			})
		}
		finish()
	}
	
	/**
	 * SORRY_ERROR maps to SORRY; every other config error maps to APP_CONFIG.
	 */
	private fun configErrorFragmentValue(error: AppConfigException): ErrorFragmentValue {
		actionBarManager.applyStyleSimple(supportActionBar, ActionBarStyle.NO_DRAWER, getString(R.string.notice), false)
		binding.toolbar.setNavigationOnClickListener(null)
		if (error.errorType == AppConfigErrorType.SORRY_ERROR) {
			return ErrorFragmentValue.SORRY
		} else {
			return ErrorFragmentValue.APP_CONFIG
		}
	}
	
	override fun onCreate(savedInstanceState:Bundle?) {
		super.onCreate(savedInstanceState)
		
		// Must come before anything that uses actionBarManager or navigatorClient.
		appComponent.injectErrorActivity(this)
		
		binding = ActivityErrorBinding.inflate(layoutInflater)
		setContentView(binding.root)
		
		applyNavigationBarStyle(binding.root, binding.toolbar)
		
		// supportActionBar is only set after this, and the header styling depends on it.
		setSupportActionBar(binding.toolbar)
		
		val extras: Bundle? = intent.extras
		// Without extras there is no error to show, so nothing is displayed.
		if (extras == null) {
			finish()
			return
		}
		
		// containsKey tells an absent title apart from one that is stored, since getInt would
		// return 0 for a missing key.
		val buttonTitleResId: Int? =
			if (extras.containsKey(ARG_BUTTON_TITLE_RES_ID)) {
				extras.getInt(ARG_BUTTON_TITLE_RES_ID)
			} else {
				null
			}
		
		val fragment: ErrorFragment
		// Both builders write the error under ARG_NAVIGATOR_ERROR, which is this same simple class
		// name.
		val error: Any? = extras.getSerializable(ErrorActivity::class.java.simpleName)
		if (error is AppConfigException) {
			val fragmentValue = configErrorFragmentValue(error)
			fragment = ErrorFragment.newInstance(fragmentValue, buttonTitleResId)
		} else if (error is NavigatorError) {
			navigatorError = error
			// This cast expects the credential type that createIntentWithNavigatorError always
			// writes.
			val credentialType = extras.getSerializable(CredentialType::class.java.simpleName) as CredentialType
			val fragmentValue: ErrorFragmentValue = prepareErrorFragmentValue(navigatorError!!, credentialType)

			// Only the train-sale suspension error passes its type and linkUrl on to the fragment.
			fragment = when (error.type) {
				NavigatorErrorType.TRAINS_CURRENTLY_SUSPENDED_FOR_SALE -> {
					ErrorFragment.newInstance(fragmentValue, buttonTitleResId, navigatorErrorType = error.type, linkUrl = linkUrl)
				}
				else -> ErrorFragment.newInstance(fragmentValue, buttonTitleResId)
			}
		} else {
			// Any other payload, including null, finishes without showing a fragment.
			finish()
			return
		}
		replaceFragment(R.id.container, fragment, true)
	}
	
	override fun onOptionsItemSelected(item:MenuItem):Boolean {
		when (item.itemId) {
			// The toolbar home item follows the same rules as a back press.
			android.R.id.home -> {
				handleBackPress2()
				return true
			}
			else -> return super.onOptionsItemSelected(item)
		}
	}
	
	companion object {
		/**
		 * Derived from the class's simple name each time, so it always matches the key onCreate
		 * reads.
		 */
		private val ARG_NAVIGATOR_ERROR: String
			get() = ErrorActivity::class.java.getSimpleName()
		
		private const val ARG_BUTTON_TITLE_RES_ID = "arg_button_title_res_id"
		
		private const val ARG_IS_RETURN_WITH_FINISH = "arg_is_return_with_finish"
		
		private const val ARG_LINK_URL = "arg_link_url"
		
		/**
		 * The title id is written only when non-null so that onCreate can detect it is absent;
		 * returnWithFinish is always written.
		 */
		fun createIntent(context:Context, error:AppConfigException, buttonTitleResId:Int? = null, returnWithFinish:Boolean = false):Intent {
			return Intent(context, ErrorActivity::class.java).apply{
				putExtra(ARG_NAVIGATOR_ERROR, error)
				buttonTitleResId?.let{
					putExtra(ARG_BUTTON_TITLE_RES_ID, it)
				}
				putExtra(ARG_IS_RETURN_WITH_FINISH, returnWithFinish)
			}
		}
		
		fun createIntentWithNavigatorError(context:Context,
			credentialType:CredentialType,
			error:NavigatorError,
			buttonTitleResId:Int? = null,
			returnWithFinish:Boolean = false): Intent {
			return Intent(context, ErrorActivity::class.java).apply{
				putExtra(ARG_NAVIGATOR_ERROR, error)
				putExtra(CredentialType::class.java.simpleName, credentialType)
				buttonTitleResId?.let{
					putExtra(ARG_BUTTON_TITLE_RES_ID, it)
				}
				putExtra(ARG_IS_RETURN_WITH_FINISH, returnWithFinish)
			}
		}
		
		/**
		 * Uses the builder's defaults, so there is no button title and returnWithFinish is false;
		 * linkUrl may be null.
		 */
		fun createIntentWithLinkUrl(context:Context, credentialType:CredentialType, error:NavigatorError, linkUrl:String?):Intent {
			return createIntentWithNavigatorError(
				context,
				credentialType,
				error
			).apply {
				putExtra(ARG_LINK_URL, linkUrl)
			}
		}
	}
}
