/*
 * Shows travel recommendations from a view model passed in the intent. When the fragment asks for
 * recommendations, navigatorClient fetches them, createHomeViewModel converts the redirect, and
 * each result triggers redirectAfterError with NONE. Progress is dismissed on success, and errors
 * go to errorHandler. onCreate copies credentialType from userAccountManager before the fragment
 * is shown.
 */
package jp.co.jalrelin.exreserve.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import jp.co.jalrelin.exreserve.databinding.ActivityTravelRecommendationBinding
import jp.co.jalrelin.exreserve.fragment.TravelRecommendationFragment
import jp.co.jalrelin.exreserve.manager.ActionBarManager
import jp.co.jalrelin.exreserve.model.ActionBarEditable
import jp.co.jalrelin.exreserve.model.navigation.ExtraErrorType
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.travelrecommend.TravelRecommendationViewModel

/**
 * 旅行提案Activity
 */
class TravelRecommendationActivity : BaseRegisterActivity(), TravelRecommendationFragment.OnTravelRecommendationListener, ActionBarEditable {

    // ViewBinding
    private lateinit var binding: ActivityTravelRecommendationBinding

    private val travelRecommendationViewModel: TravelRecommendationViewModel by lazy {
        // The key is the view model's simple class name, the same one createIntent writes; the
        // cast throws if the extra is missing.
        intent.getSerializableExtra(TravelRecommendationViewModel::class.java.simpleName) as TravelRecommendationViewModel
    }

    // ActionBar に関する処理
    @Inject override lateinit var actionBarManager: ActionBarManager

    /**
     * The empty override leaves back presses unhandled on this screen.
     */
    override fun handleBackPress() {}

    // 旅行提案を取得する
    override fun onRecommendationRequested(simple: Boolean, nearestStation: StationCode) {
        loadRecommendations(simple, nearestStation)
    }

    // 旅行提案を取得する
    private fun loadRecommendations(simple: Boolean, nearestStation: StationCode) {
        showProgress()
        navigatorClient
            .requestTravelRecommendation(simple, nearestStation)
            .flatMap { redirect -> createHomeViewModel(redirect) }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { redirectAfterError(ExtraErrorType.NONE) }
            .subscribe(Consumer { dismissProgress() }, errorHandler)
    }

    private fun showRecommendationFragment() {
        // Runs on every onCreate, so the container is replaced again after recreation, and it is
        // not added to the back stack.
        replaceFragment(
            R.id.container,
            TravelRecommendationFragment.newInstance(travelRecommendationViewModel),
            false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection fills actionBarManager and must run before anything uses it.
        appComponent.injectTravelRecommendationActivity(this)

        binding = ActivityTravelRecommendationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // NavigationBarのstyleを適用
        applyNavigationBarStyle(binding.root, binding.toolbar)
        setSupportActionBar(binding.toolbar)

        // 親Activityで利用するcredentialTypeを設定
        credentialType = userAccountManager.credentialType

        // 旅行提案を初期表示
        showRecommendationFragment()
    }

    // コンストラクタ
    companion object {
        fun createIntent(context: Context, viewModel: TravelRecommendationViewModel): Intent =
            Intent(context, TravelRecommendationActivity::class.java).apply {
                // Stores the view model under the key that the lazy property reads back.
                putExtra(TravelRecommendationViewModel::class.java.simpleName, viewModel)
            }
    }
}
