/*
 * Shows one content page inside a single fragment container, choosing the page from the content
 * extra that the launching intent carries. The companion's factories each build an intent with a
 * fixed extra key. onCreate requests injection, sets up the toolbar with an up arrow and, on a
 * fresh start, places the fragment returned by createContentFragment. The fragment calls back
 * through onInformationSelected and onDoneSelected; onDoneSelected finishes with
 * RESULT_FIRST_ACTIVATION_DONE.
 */
package jp.co.jalrelin.exreserve.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.MenuItem
import java.io.Serializable
import javax.inject.Inject
import jp.co.jalrelin.exreserve.api.NavigatorClient
import jp.co.jalrelin.exreserve.databinding.ActivityDetailBinding
import jp.co.jalrelin.exreserve.extension.toIntent
import jp.co.jalrelin.exreserve.fragment.DetailFragment
import jp.co.jalrelin.exreserve.fragment.ICDetailFragment
import jp.co.jalrelin.exreserve.manager.UserAccountManager
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.DetailScreenType
import jp.co.jalrelin.exreserve.model.GreenProgram
import jp.co.jalrelin.exreserve.model.Information
import jp.co.jalrelin.exreserve.model.InformationList
import jp.co.jalrelin.exreserve.model.formatPoint
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.information.TopInformationViewModel
import jp.co.jalrelin.exreserve.viewmodel.userinfo.UserInfoInputErrorValidationViewModel

/**
 * 詳細画面: fixed guidance pages, server captions, notices, web pages and the server's input errors.
 * Each createXxx factory puts exactly one content extra; onCreate shows the fragment for it.
 */
class DetailActivity : BaseActivity(), DetailFragment.OnDetailListener {

    companion object {
        /**
         * The keys are private, so intents must come from the factories below to match what
         * createContentFragment reads.
         */
        private const val EXTRA_SCREEN_TYPE = "extra_detail_screen_type"
        private const val EXTRA_CAPTION = "extra_caption"
        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_TOP_INFORMATION = "extra_top_information_view_model"
        private const val EXTRA_INFORMATION_LIST = "extra_information_list"
        private const val EXTRA_USER_INFO_ERROR = "extra_user_info_error_view_model"
        private const val EXTRA_GREEN_PROGRAM = "extra_green_program"

        /** Marks the first activation guidance as read, for the dashboard's request code 1. */
        const val RESULT_FIRST_ACTIVATION_DONE = -14

        /**
         * Carries only a DetailScreenType, which createContentFragment checks before every other
         * extra.
         */
        fun createIntent(context: Context, type: DetailScreenType): Intent =
            Intent(context, DetailActivity::class.java).putExtra(EXTRA_SCREEN_TYPE, type)

        fun createIntent(context: Context, caption: Caption): Intent =
            Intent(context, DetailActivity::class.java).putExtra(EXTRA_CAPTION, caption)

        /**
         * A titled web page; the location may also be an image, which the page view shows alone.
         */
        fun createIntent(context: Context, title: String, url: String): Intent =
            Intent(context, DetailActivity::class.java).putExtra(EXTRA_TITLE, title).putExtra(EXTRA_URL, url)

        fun createTopInformationIntent(context: Context, viewModel: TopInformationViewModel): Intent =
            Intent(context, DetailActivity::class.java).putExtra(EXTRA_TOP_INFORMATION, viewModel)

        fun createInformationListIntent(context: Context, informationList: InformationList): Intent =
            Intent(context, DetailActivity::class.java).putExtra(EXTRA_INFORMATION_LIST, informationList)

        fun createGreenProgramIntent(context: Context, greenProgram: GreenProgram.HasPoint): Intent =
            Intent(context, DetailActivity::class.java).putExtra(EXTRA_GREEN_PROGRAM, greenProgram)

        fun createUserInfoErrorIntent(context: Context, viewModel: UserInfoInputErrorValidationViewModel): Intent =
            Intent(context, DetailActivity::class.java).putExtra(EXTRA_USER_INFO_ERROR, viewModel as Serializable)
    }

    @Inject
    lateinit var navigatorClient: NavigatorClient

    @Inject
    lateinit var userAccountManager: UserAccountManager

    private lateinit var binding: ActivityDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lateinit fields are unset until this call, so reading navigatorClient before it
        // throws UninitializedPropertyAccessException.
        appComponent.injectDetailActivity(this)

        binding = ActivityDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyNavigationBarStyle(binding.root, binding.toolbar)
        setSupportActionBar(binding.toolbar)
        // The up arrow enabled here is handled in onOptionsItemSelected.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // On restore the fragment manager brings the fragment back.
        if (savedInstanceState == null) {
            replaceFragment(R.id.container, createContentFragment(), false)
        }
    }

    private fun createContentFragment(): androidx.fragment.app.Fragment {
        // A missing key yields null, so each variable is null unless its factory was used. An
        // extra of another type would throw ClassCastException at the cast.
        val screenType = intent.getSerializableExtra(EXTRA_SCREEN_TYPE) as DetailScreenType?
        val caption = intent.getSerializableExtra(EXTRA_CAPTION) as Caption?
        val topInformation = intent.getSerializableExtra(EXTRA_TOP_INFORMATION) as TopInformationViewModel?
        val informationList = intent.getSerializableExtra(EXTRA_INFORMATION_LIST) as InformationList?
        val userInfoError = intent.getSerializableExtra(EXTRA_USER_INFO_ERROR) as UserInfoInputErrorValidationViewModel?
        val greenProgram = intent.getSerializableExtra(EXTRA_GREEN_PROGRAM) as GreenProgram.HasPoint?
        return when {
            // The order sets precedence. If an intent held several content extras, the first
            // non-null one here wins, and title and url are read only when all six are null.
            screenType != null -> when (screenType) {
                // This when has no else branch, so adding a DetailScreenType value requires a new
                // branch here. Only this branch passes isDoneShown = true.
                DetailScreenType.FirstActivationInformation -> DetailFragment.newInstance(
                    title = getString(R.string.detail_first_activation_title),
                    body = getString(R.string.detail_first_activation_message),
                    isDoneShown = true
                )
                DetailScreenType.ChangePassword -> DetailFragment.newInstance(url = getString(R.string.detail_change_password_url))
                DetailScreenType.IDReminderJWest -> DetailFragment.newInstance(url = getString(R.string.detail_id_reminder_jwest_url))
                DetailScreenType.ICDetail -> ICDetailFragment.newInstance()
            }
            // A caption whose value is null gives a null body.
            caption != null -> DetailFragment.newInstance(body = caption.value?.toLocalizedString())
            topInformation != null -> DetailFragment.newInstance(
                title = topInformation.title,
                date = topInformation.date?.let { DateFormat.format(getString(R.string.detail_date_format), it).toString() },
                body = topInformation.message,
                url = topInformation.url
            )
            informationList != null -> DetailFragment.newInstance(
                title = getString(R.string.detail_information_list_title),
                informations = informationList.informations
            )
            userInfoError != null -> DetailFragment.newInstance(
                title = getString(R.string.detail_user_info_error_title),
                body = userInfoError.errorMessages.joinToString("\n")
            )
            greenProgram != null -> DetailFragment.newInstance(
                title = getString(R.string.detail_green_program_title),
                body = getString(R.string.detail_green_program_points, greenProgram.point.formatPoint(this))
            )
            else -> DetailFragment.newInstance(
                title = intent.getStringExtra(EXTRA_TITLE),
                url = intent.getStringExtra(EXTRA_URL)
            )
        }
    }

    override fun onInformationSelected(information: Information) {
        // Each chosen Information opens whatever intent its own toIntent builds, on top of this
        // activity.
        startActivity(information.toIntent(this))
    }

    override fun onDoneSelected() {
        // The result is set before finish so that it reaches the caller.
        setResult(RESULT_FIRST_ACTIVATION_DONE)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up behaves like back. It goes through the dispatcher, so any registered back
            // callbacks run.
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns true only while the navigator reports a current screen; a null currentScreen gives
     * false.
     */
    override fun supportsBackPress(): Boolean = navigatorClient.currentScreen != null
}
