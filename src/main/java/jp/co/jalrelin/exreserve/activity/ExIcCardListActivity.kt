/*
 * Hosts the IC card screens of a user-info flow in one container: a card list as the root, with an
 * edit list and a card input form pushed on the back stack. Fragments report user actions through
 * the listener methods here. Those methods call the navigator client off the main thread, copy the
 * returned screen into the shared user info view model, and then either swap the container or
 * finish with a result. The view model arrives in the launching intent, is marked for state saving
 * and is passed to each fragment created here. Back presses and navigator errors are routed by
 * which fragment is in the container.
 */
package jp.co.jalrelin.exreserve.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.evernote.android.state.State
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import jp.co.jalrelin.exreserve.api.NavigatorClient
import jp.co.jalrelin.exreserve.databinding.ActivityIcCardListBinding
import jp.co.jalrelin.exreserve.extension.logEvent
import jp.co.jalrelin.exreserve.extension.replaceFragment
import jp.co.jalrelin.exreserve.fragment.DetectPopBackStackFragment
import jp.co.jalrelin.exreserve.fragment.ICCardInputFragment
import jp.co.jalrelin.exreserve.fragment.ic_card_list.ExIcCardEditListFragment
import jp.co.jalrelin.exreserve.fragment.ic_card_list.ExIcCardListFragment
import jp.co.jalrelin.exreserve.manager.ActionBarManager
import jp.co.jalrelin.exreserve.manager.UserAccountManager
import jp.co.jalrelin.exreserve.model.ActionBarEditable
import jp.co.jalrelin.exreserve.model.enums.AnalyticsConstants
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.model.navigation.NavigatorErrorType
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.viewmodel.userinfo.UserInfoViewModel

class ExIcCardListActivity : BaseActivity(),
    ExIcCardListFragment.OnIcCardListListener,
    ExIcCardEditListFragment.OnIcCardEditListener,
    ICCardInputFragment.ICCardInputListener,
    ActionBarEditable
{
    @Inject
    lateinit var navigatorClient: NavigatorClient

    @Inject
    lateinit var userAccountManager: UserAccountManager

    private lateinit var binding: ActivityIcCardListBinding

    // Read from the launching intent only on first creation and otherwise kept by state saving, so
    // it must be set before any fragment is shown.
    @State
    lateinit var userInfoViewModel: UserInfoViewModel

    @Inject
    override lateinit var actionBarManager: ActionBarManager

    // Back presses are handled here only while the navigator client reports a current screen.
    override fun supportsBackPress() = navigatorClient.currentScreen != null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        appComponent.injectExIcCardListActivity(this)

        binding = ActivityIcCardListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyNavigationBarStyle(binding.root, binding.toolbar)
        setupToolbar(binding.toolbar)

        // Only on first creation: after recreation the fragment manager restores the container, so
        // showing the list again would replace the restored screen. The extra must hold a
        // UserInfoViewModel under its class simple name, as createIntent stores it, or the cast
        // fails. Both flags are reset so that a result left over from an earlier run is not
        // reported.
        if (savedInstanceState == null) {
            userInfoViewModel = intent.extras?.getSerializable(UserInfoViewModel::class.java.simpleName) as UserInfoViewModel
            userInfoViewModel.apply {
                setIcCardUpdated(false)
                setEditing(false)
            }
            showIcCardListScreen()
        }
        // Registered on every creation, recreation included, so fragments that implement the
        // pop-back-stack hook hear of each back stack change.
        supportFragmentManager.addOnBackStackChangedListener { notifyPopBackStackFragment() }
    }

    // region screen operations

    private fun showIcCardListScreen()
    {
        // The list is placed without the back-stack flag that the edit and input screens pass, so
        // it stays the root that back navigation returns to.
        addFragmentToContainer(ExIcCardListFragment.newInstance(userInfoViewModel))
    }

    private fun showIcCardEditListScreen()
    {
        replaceFragment(
            fragment = ExIcCardEditListFragment.newInstance(userInfoViewModel),
            addToBackStack = true
        )
    }

    private fun showIcCardInputScreen()
    {
        ICCardInputFragment.newInstance(userInfoViewModel).let {
            // The label is updated before the swap, and for the input fragment this hides it.
            updateToolbarEditLabel(it)
            replaceFragment(
                fragment = it,
                addToBackStack = true
            )
        }
    }

    private fun showUserInfoChangeDialog()
    {
        showMessageDialog(getString(R.string.user_info_change_dialog_message)) {
        }
    }

    private fun showNavigatorErrorScreen(
        navigatorErrorType: NavigatorError
    ) {
        startActivity(
            ErrorActivity.createIntentWithNavigatorError(
                this,
                userAccountManager.credentialType,
                navigatorErrorType
            )
        )
    }

    private fun setResultAndFinish()
    {
        // The receiving side reads the card number, the update flag and the default display flag
        // from these three extras, so the key strings must match its side.
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("arg_ex_ic_card_list_idi", userInfoViewModel.icCardNumber)
            putExtra("arg_ex_ic_card_list_is_update", userInfoViewModel.isUpdate)
            putExtra("arg_ex_ic_card_is_default_ic_display", userInfoViewModel.isDefaultIcDisplay)
        })
        finish()
    }

    private fun addFragmentToContainer(fragment: Fragment)
    {
        replaceFragment(R.id.container, fragment, false)
    }

    override fun updateToolbarEditLabel(fragment: Fragment)
    {
        // Only the list screen shows the edit label, and only when a card number is set: a null or
        // empty icCardNumber hides it even on the list. Any other fragment hides it.
        if (fragment is ExIcCardListFragment)
        {
            binding.toolbarEditLabel.apply {
                // Each tap logs an analytics event and then pushes the edit list.
                setOnClickListener {
                    logEvent(
                        "select_content",
                        bundleOf("content_type" to AnalyticsConstants.TOUCH_IC_CARD_EDIT.value)
                    )
                    openIcCardEditScreen()
                }
                visibility = if (userInfoViewModel.icCardNumber.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        }
        else
        {
            binding.toolbarEditLabel.visibility = View.GONE
        }
    }

    private fun openIcCardInputScreen()
    {
        showIcCardInputScreen()
    }

    private fun openIcCardEditScreen()
    {
        showIcCardEditListScreen()
    }

    // endregion

    // region ICCardInputFragment.ICCardInputListener

    override fun onCardRegistered(icCardNumber: String, icCardName: String, isDefaultIcDisplay: Boolean)
    {
        // not in use
    }

    // endregion

    // region ExIcCardListFragment.OnIcCardListListener

    override fun onCardNumberUpdated(icCardNumber: String)
    {
        // Progress stays up until the response arrives. doOnNext runs before the subscriber, so
        // the view model is updated and the result is set and finish requested before
        // dismissProgress. Failures go to errorHandler and skip that dismissal.
        showProgress()
        navigatorClient.icCardRegistration(icCardNumber)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->
                userInfoViewModel.apply {
                    appliesToUserInfo(this@ExIcCardListActivity, screen)
                    setIcCardUpdated(true)
                }
                setResultAndFinish()
            }
            .subscribe({ dismissProgress() }, errorHandler)
    }

    override fun onAddIcCardRequested()
    {
        openIcCardInputScreen()
    }

    // endregion

    // region ExIcCardEditListFragment.OnIcCardEditListener

    override fun onIcCardEditSave()
    {
        // A server round trip is made only when the view model says the edit needs one. Otherwise
        // the list simply replaces the edit screen.
        if (userInfoViewModel.needsUserInfoEdit)
        {
            showProgress()
            navigatorClient.icCardRegistration(userInfoViewModel.isDefaultIcDisplay)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { screen ->
                    userInfoViewModel.apply {
                        appliesToUserInfo(this@ExIcCardListActivity, screen)
                        setEditing(false)
                    }
                    // The list replaces the edit screen with editing already cleared, then the
                    // user info change dialog is shown over it.
                    showIcCardListScreen()
                    showUserInfoChangeDialog()
                }
                .subscribe({ dismissProgress() }, errorHandler)
        }
        else
        {
            showIcCardListScreen()
        }
    }

    // endregion

    // region ICCardInputFragment.ICCardInputListener

    override fun onCardNumberSubmitted(icCardNumber: String)
    {
    }

    // endregion

    // region BaseActivity

    override fun handleBackPress()
    {
        logEvent(
            "select_content",
            bundleOf("content_type" to AnalyticsConstants.TOUCH_IC_CARD_BACK.value)
        )

        // The container fragment picks the back action. List and edit screens notify the navigator
        // and finish with the current result, the input screen asks for confirmation, and anything
        // else falls back to the default dispatch.
        when (supportFragmentManager.findFragmentById(R.id.container)) {
            is ExIcCardListFragment,
            is ExIcCardEditListFragment -> {
                showProgress()
                navigatorClient.backIcCardToEditUserInfo()
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        setResultAndFinish()
                    }
                    .subscribe({ dismissProgress() }, errorHandler)
            }
            is ICCardInputFragment -> {
                showUserInfoBackDialog()
            }
            else -> {
                dispatchBackPress()
            }
        }
    }

    override fun onNavigatorError(navigatorError: NavigatorError)
    {
        // A network error only shows an alert. Other errors first fetch the navigator's error
        // screen and decide once it arrives.
        if (navigatorError.type == NavigatorErrorType.NETWORK_ERROR) {
            dismissProgress()
            showAlertDialog(getString(R.string.error_network))
        } else {
            navigatorClient.errorScreen()
                .groupBy { it is NormalScreen }
                .flatMap { group ->
                    if (group.key == true) {
                        group.map { it as NormalScreen }
                    } else {
                        group.hide()
                    }
                }
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    dismissProgress()
                    // Alert-type errors are shown in place, and every other type opens
                    // ErrorActivity. If fetching the error screen fails, ErrorActivity is opened
                    // too.
                    when (navigatorError.type) {
                        NavigatorErrorType.ALERT_ERROR, NavigatorErrorType.ALERT_CARD_INPUT_INVALID ->
                            showErrorMessage(userAccountManager.credentialType, navigatorError)
                        else -> showNavigatorErrorScreen(navigatorError)
                    }
                }, {
                    dismissProgress()
                    it.printStackTrace()
                    showNavigatorErrorScreen(navigatorError)
                })
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        if (item.itemId == android.R.id.home)
        {
            // The toolbar home button goes through the back dispatcher, so it is handled like a
            // system back press.
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // endregion

    // region private methods

    private fun showUserInfoBackDialog()
    {
        // Confirming runs the default back dispatch. Cancelling does nothing and keeps the input
        // screen.
        showConfirmMessage(
            getString(R.string.user_info_back_dialog_message),
            { dispatchBackPress() },
            { }
        )
    }

    private fun notifyPopBackStackFragment()
    {
        // Only a container fragment that implements DetectPopBackStackFragment is told; other
        // fragments are ignored.
        supportFragmentManager.findFragmentById(R.id.container)?.let { fragment ->
            if (fragment is DetectPopBackStackFragment)
            {
                fragment.onPopBackStack()
            }
        }
    }

    // endregion

    companion object
    {
        // Stores the view model under the same key onCreate reads, its class simple name.
        fun createIntent(context: Context, userInfoViewModel: UserInfoViewModel): Intent
        {
            return Intent(context, ExIcCardListActivity::class.java).also {
                it.putExtra(UserInfoViewModel::class.java.simpleName, userInfoViewModel)
            }
        }
    }
}
