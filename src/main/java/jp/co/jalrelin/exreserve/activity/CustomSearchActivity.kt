/*
 * Hosts a custom-search list screen and an edit screen in one container, switching between them
 * when the fragments call the listener methods. The caller supplies a program, a boolean flag and
 * a MenuViewModel through newIntent. The flag decides what picking an index does: either this
 * activity loads the time and number search screens from NavigatorClient and opens SearchActivity,
 * or it returns the index to the caller as a result. Navigator errors lead to an alert or an error
 * activity, and pressing back on the list ends the activity with result code -20.
 */
package jp.co.jalrelin.exreserve.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import com.evernote.android.state.State
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import jp.co.jalrelin.exreserve.api.NavigatorClient
import jp.co.jalrelin.exreserve.databinding.ActivityCustomSearchBinding
import jp.co.jalrelin.exreserve.extension.replaceFragment
import jp.co.jalrelin.exreserve.fragment.custom_search.CustomSearchEditFragment
import jp.co.jalrelin.exreserve.fragment.custom_search.CustomSearchListFragment
import jp.co.jalrelin.exreserve.manager.LocalizeLanguageManager
import jp.co.jalrelin.exreserve.manager.UserAccountManager
import jp.co.jalrelin.exreserve.model.GreenProgram
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.model.navigation.NavigatorErrorType
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.menu.MenuScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainNumberSearchScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainTimeSearchScreen
import jp.co.jalrelin.exreserve.viewmodel.menu.MenuViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainNonReservedSeatSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainNumberSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainTimeSearchViewModel

class CustomSearchActivity : BaseActivity(),
    CustomSearchListFragment.OnCustomSearchListListener,
    CustomSearchEditFragment.OnCustomSearchEditListener {

    @Inject
    lateinit var navigatorClient: NavigatorClient

    @Inject
    lateinit var userAccountManager: UserAccountManager

    private lateinit var binding: ActivityCustomSearchBinding

    @State
    var menuViewModel: MenuViewModel? = null

    /**
     * Read on first access and null when the extra is absent; in direct-search mode,
     * requireNotNull in onSearchIndexSelected throws if it is null.
     */
    private val program by lazy {
        intent.getSerializableExtra(BUNDLE_GREEN_PROGRAM) as GreenProgram?
    }
    /**
     * Defaults to false, so an intent without this extra makes a selection return the index to the
     * caller instead of opening a search.
     */
    private val customSearchIndex by lazy {
        intent.getBooleanExtra(ARG_CUSTOM_SEARCH_INDEX, false)
    }

    /**
     * The fragment is looked up before dispatching, so the edit-button check below tests the
     * screen being left, not the one returned to.
     */
    override fun handleBackPress() {
        when (val fragment = supportFragmentManager.findFragmentById(R.id.container)) {
            is CustomSearchListFragment -> {
                // Backing out of the list finishes with result code -20 and no data, unlike a
                // selection, which returns -10.
                setResult(-20, null)
                finish()
            }
            else -> {
                // The edit button is hidden while the edit fragment shows, so it is made visible
                // again when that fragment is popped.
                dispatchBackPress()
                if (fragment is CustomSearchEditFragment) {
                    binding.editButton.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun setupEditButton() {
        binding.editButton.apply {
            visibility = View.VISIBLE
            setOnClickListener(::onEditClicked)
        }
    }

    override fun hideEditButton() {
        binding.editButton.apply {
            visibility = View.GONE
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        appComponent.injectCustomSearchActivity(this)

        binding = ActivityCustomSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyNavigationBarStyle(binding.root, binding.toolbar)
        setupToolbar(binding.toolbar)

        // On recreation the fragment manager restores the shown fragment itself, so a fragment is
        // added only on first creation to avoid stacking a duplicate.
        if (savedInstanceState == null) {
            intent.extras?.let {
                // The cast is non-null, so whenever extras exist they must hold the MenuViewModel
                // under this key, as newIntent always puts it.
                menuViewModel = it.getSerializable(MenuViewModel::class.java.simpleName) as MenuViewModel
            }
            showFragment(CustomSearchListFragment.newInstance())
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Sends the toolbar Up press through the same dispatcher as the system back key,
                // so both reach the same back handling.
                onBackPressedDispatcher.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun onEditClicked(v: View) {
        showEditFragment()
    }

    override fun supportsBackPress(): Boolean {
        // Back handling counts as supported only while the navigator reports a current screen.
        return navigatorClient.getCurrentScreen() != null
    }

    override fun showListFragment() {
        showFragment(CustomSearchListFragment.newInstance())
    }

    override fun onSearchIndexSelected(index: Int) {
        // In direct mode the time search screen is fetched first, and each emission is zipped with
        // the number search screen to build one SearchActivity intent. The non-reserved-seat view
        // model reuses the time screen, and menuViewModel!! throws if nothing was supplied.
        if (customSearchIndex) {
            showProgress()

            navigatorClient.trainSearchScreen()
                .flatMap { timeScreen ->
                    Observable.zip(
                        Observable.just(timeScreen),
                        navigatorClient.toTrainNumberSearch()
                    ) { time: TrainTimeSearchScreen,
                        number: TrainNumberSearchScreen ->
                        val languageCode = LocalizeLanguageManager.getCurrentLanguage()
                        SearchActivity.createIntent(
                            this@CustomSearchActivity,
                            TrainTimeSearchViewModel(this, time, languageCode),
                            TrainNumberSearchViewModel(this, number, languageCode),
                            TrainNonReservedSeatSearchViewModel(this, time, languageCode),
                            null, requireNotNull(program), index, menuViewModel!!
                        )
                    }
                }
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { intent -> startAndFinish(intent) },
                    errorHandler
                )
        } else {
            // The index goes back under the same key that carried the boolean flag in, now as an
            // Int, with result code -10.
            Intent().apply {
                putExtra(ARG_CUSTOM_SEARCH_INDEX, index)
                setResult(-10, this)
                finish()
            }
        }
    }

    override fun onNavigatorError(error: NavigatorError) {
        // A network error only dismisses the progress and shows an alert, with no further
        // navigator call.
        if (error.type == NavigatorErrorType.NETWORK_ERROR) {
            dismissProgress()
            showAlertDialog(getString(R.string.error_network))
        } else {
            // The error screen is fetched first, and a menu screen is wrapped in a MenuViewModel.
            // The emitted value is not used by the handlers below, which choose between an alert
            // and the error activity only by error type.
            navigatorClient.errorScreen()
                .groupBy { it is MenuScreen }
                .flatMap {
                    // Menu screens are wrapped in a MenuViewModel
                    if (it.key == true) {
                        it.map { screen -> MenuViewModel(screen as MenuScreen) }
                    } else {
                        it.hide()
                    }
                }
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        dismissProgress()
                        if (error.type == NavigatorErrorType.ALERT_ERROR) {
                            showErrorMessage(userAccountManager.credentialType, error)
                        } else {
                            showErrorScreen(error)
                        }
                    },
                    {
                        // If fetching the error screen fails, the error activity is still shown
                        // with the original error.
                        dismissProgress()
                        it.printStackTrace()
                        showErrorScreen(error)
                    }
                )
        }
    }

    private fun showEditFragment() {
        replaceFragment(CustomSearchEditFragment.newInstance(), true)
    }

    private fun showFragment(fragment: Fragment) {
        replaceFragment(R.id.container, fragment, false)
    }

    /**
     * Progress is dismissed after starting the next activity, and this one finishes so it leaves
     * the back stack.
     */
    private fun startAndFinish(intent: Intent) {
        startActivity(intent)
        dismissProgress()
        finish()
    }

    private fun showErrorScreen(navigatorError: NavigatorError) {
        val intent = ErrorActivity.createIntentWithNavigatorError(
            this,
            userAccountManager.credentialType, navigatorError
        )
        startActivity(intent)
    }

    companion object {
        private const val BUNDLE_GREEN_PROGRAM = "BUNDLE_GREEN_PROGRAM"
        private const val ARG_CUSTOM_SEARCH_INDEX = "arg_custom_search_index"

        fun newIntent(
            context: Context,
            program: GreenProgram?,
            customSearchIndex: Boolean,
            menuViewModel: MenuViewModel
        ) =
            Intent(context, CustomSearchActivity::class.java)
                .putExtra(BUNDLE_GREEN_PROGRAM, program)
                .putExtra(ARG_CUSTOM_SEARCH_INDEX, customSearchIndex)
                .putExtra(MenuViewModel::class.java.simpleName, menuViewModel)
    }
}
