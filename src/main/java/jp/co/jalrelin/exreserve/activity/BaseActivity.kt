/*
 * Base activity that subclasses extend for fragment navigation, dialogs, a loading spinner, back
 * handling and Rx error routing. Each fragment and dialog call runs the inherited
 * beforeUiOperation first and then works on supportFragmentManager, tagging entries with the
 * simple class name. The progress dialog is built in onCreate, so showProgress and dismissProgress
 * do nothing before then, and onPause always hides it. Errors from Rx chains go through
 * errorHandler to handleThrowable, which turns them into a NavigatorError for onNavigatorError to
 * show. For the foreign binary, the locale is forced to English while the activity is being
 * constructed.
 */
package jp.co.jalrelin.exreserve.activity

import android.annotation.TargetApi
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View

import androidx.activity.OnBackPressedCallback
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.evernote.android.state.StateSaver

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Locale

import jp.co.jalrelin.exreserve.App
import jp.co.jalrelin.exreserve.di.AppComponent
import jp.co.jalrelin.exreserve.exception.NavigatorErrorException
import jp.co.jalrelin.exreserve.fragment.OnetimePasswordFragment
import jp.co.jalrelin.exreserve.fragment.dialog.CustomDialogFragment
import jp.co.jalrelin.exreserve.manager.LocalizeLanguageManager
import jp.co.jalrelin.exreserve.model.config.Binary
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.realm.legacy.DatabaseManager
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.viewmodel.reserve.OneTimePasswordViewModel

import timber.log.Timber

open class BaseActivity : NoRapidTapActivity() {

    /**
     * Enabled from the start and registered in onCreate with this activity as lifecycle owner, so
     * every system back press goes to handleBackPress until dispatchBackPress briefly turns it
     * off.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            handleBackPress()
        }
    }

    open fun supportsBackPress(): Boolean {
        return false
    }

    /**
     * By default a back press takes the platform path; subclasses override this to intercept it
     * and can still call dispatchBackPress to fall through.
     */
    protected open fun handleBackPress() {
        dispatchBackPress()
    }

    /**
     * Pop to root fragment
     */
    protected fun popAllFragments() {
        // The count is read once, and each immediate pop runs synchronously, so all entries on the
        // stack are removed before this returns.
        super.beforeUiOperation()
        with(supportFragmentManager) {
            repeat(backStackEntryCount) {
                popBackStackImmediate()
            }
        }
    }

    protected fun popBackStackInclusive(tag: String) {
        super.beforeUiOperation()
        // Pops the entry named by the tag and everything above it; with flags 0 below, the tagged
        // entry itself stays.
        supportFragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    protected fun popBackStackExclusive(tag: String) {
        super.beforeUiOperation()
        supportFragmentManager.popBackStack(tag, 0)
    }

    protected fun replaceFragment(containerId: Int, fragment: Fragment, animate: Boolean) {
        // Replaces the container's content without recording a back-stack entry, so back will not
        // restore the previous fragment.
        commitFragment(containerId, fragment, animate, true, false)
    }

    protected fun showFragment(containerId: Int, fragment: Fragment) {
        // Always fades, adds on top of the current fragment and records a back-stack entry.
        commitFragment(containerId, fragment, true, false, true)
    }

    protected fun addFragment(containerId: Int, fragment: Fragment, animate: Boolean) {
        // Despite its name this replaces the container's content, and it also records a back-stack
        // entry so back restores the previous fragment.
        commitFragment(containerId, fragment, animate, true, true)
    }

    private fun commitFragment(containerId: Int, fragment: Fragment, animate: Boolean, replace: Boolean, addToBackStack: Boolean) {
        super.beforeUiOperation()
        supportFragmentManager.beginTransaction().apply {
            // Two fragments of the same class get the same tag, so findFragmentByTag and
            // popBackStack by tag match the most recent one.
            val tag = fragment::class.java.simpleName
            if (animate) setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            if (replace) {
                replace(containerId, fragment, tag)
            } else {
                add(containerId, fragment, tag)
            }
            if (addToBackStack) addToBackStack(tag)
            // commit is asynchronous, so the fragment is not attached when this method returns.
            commit()
        }
    }

    //============================================================
    //region Properties
    //============================================================
    private val okLabelRes = R.string.ok

    /**
     * One Consumer instance is created per activity and given out as errorHandler for RxJava
     * error callbacks.
     */
    protected open val errorHandler: Consumer<Throwable> = Consumer { throwable: Throwable -> handleThrowable(throwable) }
    //endregion

    //============================================================
    //region Overridable methods
    //============================================================
    //Implement this
    protected open fun onNavigatorError(error: NavigatorError) {
    }
    //endregion

    //============================================================
    //region Initialization
    //============================================================
    init {
        // Runs during construction, before the base context is attached, which is the only time
        // applyOverrideConfiguration in applyLocale is accepted.
        if (isForeignBinary()) {
            applyLocale(this, Locale.ENGLISH)
        }
    }

    protected fun applyNavigationBarStyle(rootView: View, toolbar: Toolbar?) {
        // On API 35 and above the app is drawn edge to edge, so the root view is padded here to
        // keep content clear of the system bars.
        if (Build.VERSION.SDK_INT >= 35) {
            window.isNavigationBarContrastEnforced = false
            val color = toolbar?.background
            if (color != null && color is ColorDrawable) {
                // Only a plain colour background is copied to the root, so the strip behind the
                // status bar matches the toolbar; other drawables leave the root unchanged.
                rootView.setBackgroundColor(color.color)
            }
            ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                // Example: with a 24dp status bar and a 48dp navigation bar, the top padding
                // becomes 24dp and the bottom 48dp, while left and right keep their values.
                v.setPadding(v.paddingLeft, systemBars.top, v.paddingRight, systemBars.bottom)
                // Consuming the insets stops child views from applying the same padding a second
                // time.
                WindowInsetsCompat.CONSUMED
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun disableAutofill() {
        // Excludes the whole window and all its descendants from autofill.
        window.decorView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
    }
    //endregion

    //============================================================
    //region Dialog messages
    //============================================================
    protected fun showDialogWithButtons(
            message: String,
            @StringRes positiveLabelRes: Int, positiveListener: () -> Unit,
            @StringRes negativeLabelRes: Int, negativeListener: () -> Unit,
            cancelable: Boolean
    ) {
        // With no title, the dialog shows only the message and the two labelled buttons.
        showCustomDialog(null, message, positiveLabelRes, positiveListener, negativeLabelRes, negativeListener, cancelable)
    }

    protected fun showCustomDialog(
            title: String?,
            message: String,
            @StringRes positiveLabelRes: Int, positiveListener: (() -> Unit)?,
            @StringRes negativeLabelRes: Int, negativeListener: (() -> Unit)?,
            cancelable: Boolean
    ) {
        super.beforeUiOperation()
        CustomDialogFragment.createWithArgs(title, message, getString(positiveLabelRes), getString(negativeLabelRes), cancelable)
                .apply {
                    // The callbacks are set on the instance rather than in its arguments, so they
                    // are not carried over if the dialog is re-created from saved state.
                    positiveCallback = positiveListener
                    negativeCallback = negativeListener
                    show(supportFragmentManager, CustomDialogFragment::class.java.simpleName)
                }

    }

    protected fun showAlertDialog(message: String, listener: CustomDialogFragment.OnCustomDialogDismissListener? = null) {
        super.beforeUiOperation()
        CustomDialogFragment.newInstance(message, getString(okLabelRes))
                .apply {
                    dismissListener = listener
                    show(supportFragmentManager, CustomDialogFragment::class.java.simpleName)
                }
    }

    protected fun showConfirmMessage(message: String, positiveListener: () -> Unit, negativeListener: () -> Unit) {
        showOkCancelMessage(message, positiveListener, negativeListener, true)
    }

    protected fun showOkCancelMessage(
            message: String,
            positiveListener: () -> Unit, negativeListener: () -> Unit,
            cancelable: Boolean
    ) {
        // When cancelable is true, the user can close the dialog without pressing either button.
        showDialogWithButtons(message, R.string.ok, positiveListener, R.string.cancel, negativeListener, cancelable)
    }

    fun showErrorMessage(credentialType: CredentialType, error: NavigatorError, listener: CustomDialogFragment.OnCustomDialogDismissListener? = null) {
        super.beforeUiOperation()
        val errorCode = error.errorCode
        val language = LocalizeLanguageManager.getCurrentLanguage().languageCode
        val isSmartExPlus = credentialType == CredentialType.SMART_EX
        // The error code must be non-null; the !! throws otherwise. The lookup uses the current
        // language code, the code and whether the credential is SMART_EX.
        val definied = DatabaseManager.findMessageDefine(language, errorCode!!, isSmartExPlus)
        val messageText = if (definied != null) definied.message else "Unknown Message"
        // Stored texts hold a literal backslash-n pair; for example "Line1\nLine2" as stored
        // becomes two lines.
        val wrapped = messageText!!.replace("\\n","\n")
        val message = if (wrapped.isNullOrEmpty()) "Message is Empty" else wrapped
        CustomDialogFragment.newInstance(message, getString(okLabelRes))
                .apply {
                    dismissListener = listener
                    show(supportFragmentManager, CustomDialogFragment::class.java.simpleName)
                }
    }

    protected fun showMessageDialog(message: String, listener: () -> Unit) {
        super.beforeUiOperation()
        CustomDialogFragment.newInstance(message, getString(okLabelRes))
                .apply {
                    // The same listener is set for both buttons, so any button press runs it.
                    positiveCallback = listener
                    negativeCallback = listener
                    show(supportFragmentManager, CustomDialogFragment::class.java.simpleName)
                }
    }
    //endregion

    //============================================================
    //region Progress dialog
    //============================================================
    private var progressDialog: ProgressDialog? = null

    protected fun showProgress() {
        super.beforeUiOperation()
        progressDialog?.let {
            // A spinner already on screen is left alone, so repeated calls do not stack up or
            // reset it.
            if (!it.isShowing) {
                it.setMessage(getString(R.string.loading))
                it.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                it.show()

                // Cancellation is turned off right after show, so neither back nor an outside tap
                // can close the spinner; only dismissProgress does.
                it.setCancelable(false)
                it.setCanceledOnTouchOutside(false)
            }
        }
    }

    /**
     * Dismiss progress dialog
     */
    fun dismissProgress() {
        super.beforeUiOperation()
        progressDialog?.let {
            if (it.isShowing) it.dismiss()
        }
    }

    /**
     * On the relief page: sends the code once more by [send] (mail or a voice call) and shows the
     * answer's notice on the one-time password page while it is still in front.
     */
    protected fun resendOnetimeCode(send: Observable<Screen>) {
        showProgress()
        // The request runs on the io scheduler and the result is handled on the main thread.
        // bindToLifecycle is applied first, tying the chain to this activity.
        send.compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext {
            (supportFragmentManager.findFragmentById(R.id.container) as? OnetimePasswordFragment)
                ?.updateNoticeMessages(listOfNotNull(OneTimePasswordViewModel(it as? NormalScreen).notice))
        }.subscribe({ dismissProgress() }, errorHandler)
    }
    //endregion

    //============================================================
    //region Update
    //============================================================
    protected fun showLoginUpdateDialog() {
        super.beforeUiOperation()
        val message = getString(R.string.login_update_dialog_message)
        val positiveText = getString(R.string.login_update_dialog_positive)
        CustomDialogFragment.newInstance(message, positiveText, getString(R.string.cancel))
                .apply {
                    // The dialog closes before the store opens, so it is gone when the user comes
                    // back.
                    positiveCallback = {
                        dismiss()
                        openStorePage()
                    }
                    negativeCallback = { dismiss() }
                    show(supportFragmentManager, CustomDialogFragment::class.java.simpleName)
                }
    }

    protected fun isForeignBinary(): Boolean {
        // Compares by identity with the FOREIGN_ANDROID constant.
        return Binary.currentBinary() === Binary.FOREIGN_ANDROID
    }

    /**
     * The "or" product build: its application id (the manifest package, also R's) ends in ".or".
     */
    protected fun isOrMode(): Boolean {
        // For example, a package name ending in ".or" returns true, and any other package name
        // returns false.
        return packageName.endsWith(OR_PACKAGE_SUFFIX)
    }

    /**
     * The screen's toolbar becomes its action bar.
     */
    protected fun setupToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
    }

    /**
     * Open Play Store page or market to start update process
     */
    private fun openStorePage() {
        val appPackageName = packageName
        val intent = Intent(Intent.ACTION_VIEW)
        try {
            intent.data = Uri.parse("market://details?id=$appPackageName")
            startActivity(intent)
        } catch (anfe: ActivityNotFoundException) {
            // When no app can handle the market scheme, the same details page opens as a web link
            // instead.
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
            startActivity(intent)
        }
    }
    //endregion

    //============================================================
    //region Private methods
    //============================================================
    fun dispatchBackPress() {
        // Without this step the dispatcher would call handleBackPress again and loop. Disabling
        // lets the press reach the next callback or the default finish, and the callback is
        // enabled again right afterwards.
        backPressedCallback.isEnabled = false
        onBackPressedDispatcher.onBackPressed()
        backPressedCallback.isEnabled = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the saved fields after super.onCreate, so fragments restored by the framework
        // already exist by then.
        StateSaver.restoreInstanceState(this, savedInstanceState)

        // disableAutofill only runs on API 26 and above, where the autofill flags exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            disableAutofill()
        }

        progressDialog = ProgressDialog(this, R.style.CircularProgressDialog)

        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        StateSaver.saveInstanceState(this, outState)
    }

    override fun onPause() {
        super.onPause()
        // Hides the spinner whenever the activity leaves the foreground, even if a request is
        // still running.
        dismissProgress()
    }

    override fun onStart() {
        super.onStart()
        // Clears any focused view that remains when the screen returns, such as a text field.
        currentFocus?.clearFocus()
    }

    //endregion

    //============================================================
    //region Injection
    //============================================================
    protected val appComponent: AppComponent
        get() = (application as App).appComponent
    //endregion

    //============================================================
    //region Error handling
    //============================================================
    protected fun handleThrowable(throwable: Throwable) {
        Timber.e(throwable)

        if (throwable is NavigatorErrorException) {
            onNavigatorError(throwable.navigatorError)
        } else {
            // Any other throwable becomes a generic system error built with a null argument.
            onNavigatorError(NavigatorError.createSystemError(null))
        }
    }
    //endregion

    companion object {

        private const val OR_PACKAGE_SUFFIX = ".or"

        protected fun applyLocale(wrapper: ContextThemeWrapper, locale: Locale) {
            // Changes the default locale for the whole process, not only for this activity.
            Locale.setDefault(locale)
            val configuration = Configuration()
            configuration.setLocale(locale)

            // Must be called before the base context is attached; after that, Android throws an
            // IllegalStateException.
            wrapper.applyOverrideConfiguration(configuration)
        }

    }

}
