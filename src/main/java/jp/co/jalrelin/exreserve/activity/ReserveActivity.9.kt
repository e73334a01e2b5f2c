package jp.co.jalrelin.exreserve.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.evernote.android.state.State
import com.github.droibit.rxactivitylauncher.RxActivityLauncher
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import jp.co.jalrelin.exreserve.api.NavigatorClient
import jp.co.jalrelin.exreserve.databinding.ActivityReservationBinding
import jp.co.jalrelin.exreserve.exception.UnknownScreenFlowException
import jp.co.jalrelin.exreserve.extension.formatWithWeek
import jp.co.jalrelin.exreserve.extension.logEvent
import jp.co.jalrelin.exreserve.extension.showFragment
import jp.co.jalrelin.exreserve.extension.toTimeText
import jp.co.jalrelin.exreserve.fragment.ProductSelectOptionFragment
import jp.co.jalrelin.exreserve.fragment.creditcard.CreditCardAuthWebViewFragment
import jp.co.jalrelin.exreserve.fragment.creditcard.CreditCardNoticeFragment
import jp.co.jalrelin.exreserve.fragment.creditcard.CreditCardSecurityCodeInputFragment
import jp.co.jalrelin.exreserve.fragment.custom_search.CustomSearchSaveFragment
import jp.co.jalrelin.exreserve.fragment.dialog.ChangeReserveForeOrBackDialogFragment
import jp.co.jalrelin.exreserve.fragment.dialog.RefundAllOrPartSelectDialogFragment
import jp.co.jalrelin.exreserve.fragment.preorder.PreOrderInformationFragment
import jp.co.jalrelin.exreserve.fragment.reserve.DelayConfirmFragment
import jp.co.jalrelin.exreserve.fragment.reserve.NonReservedSeatConfirmFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ProductSelectFragment
import jp.co.jalrelin.exreserve.fragment.reserve.RefundCompleteFragment
import jp.co.jalrelin.exreserve.fragment.reserve.RefundConfirmFragment
import jp.co.jalrelin.exreserve.fragment.reserve.RefundFeeConfirmFragment
import jp.co.jalrelin.exreserve.fragment.reserve.RefundPartCompleteFragment
import jp.co.jalrelin.exreserve.fragment.reserve.RefundPartConfirmFragment
import jp.co.jalrelin.exreserve.fragment.reserve.RefundPartNonReserveSelectFragment
import jp.co.jalrelin.exreserve.fragment.reserve.RefundPartSeatSelectFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ReservationDiscountGuidanceFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveCompleteFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveConfirmFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveConflictFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveDetailFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveTempHoldingFragment
import jp.co.jalrelin.exreserve.fragment.reserve.RoundTripConfirmFragment
import jp.co.jalrelin.exreserve.fragment.reserve.SeatNoVacantFragment
import jp.co.jalrelin.exreserve.fragment.reserve.SeatSelectFragment
import jp.co.jalrelin.exreserve.fragment.reserve.TourProductGuidanceFragment
import jp.co.jalrelin.exreserve.fragment.reserve.TrainListFragment
import jp.co.jalrelin.exreserve.fragment.reserve.TrainListSecondFragment
import jp.co.jalrelin.exreserve.fragment.reserve.TrainSearchFragment
import jp.co.jalrelin.exreserve.manager.DeviceTokenManager
import jp.co.jalrelin.exreserve.manager.LocalizeLanguageManager
import jp.co.jalrelin.exreserve.manager.UserAccountManager
import jp.co.jalrelin.exreserve.model.ActionBarEditable
import jp.co.jalrelin.exreserve.model.Time
import jp.co.jalrelin.exreserve.model.Train
import jp.co.jalrelin.exreserve.model.config.Binary
import jp.co.jalrelin.exreserve.model.creditcard_auth.CreditCardAuthScreenType
import jp.co.jalrelin.exreserve.model.enums.AnalyticsConstants
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.reservation.ReserveReturnBeforeScreen
import jp.co.jalrelin.exreserve.model.retrofit.code.EquipmentCode
import jp.co.jalrelin.exreserve.model.schedule.Schedule
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.creditcard.IdentificationRequestScreen
import jp.co.jalrelin.exreserve.screen.reserve.ProductSelectScreen
import jp.co.jalrelin.exreserve.screen.reserve.RefundConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.RefundFeeConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveCompleteScreen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.RoundTripConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainListScreen
import jp.co.jalrelin.exreserve.util.DateUtil
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainListViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainNonReservedSeatSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainNumberSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainTimeSearchViewModel

class ReserveActivity : BaseActivity(), TrainListFragment.OnTrainSelectListener,
    ProductSelectFragment.OnProductSelectListener, ProductSelectOptionFragment.OnProductSelectOptionListener,
    SeatSelectFragment.OnSeatSelectListener, ReserveTempHoldingFragment.OnReserveTempHoldingOperationListener,
    ReserveConfirmFragment.OnReserveConfirmationListener, ReserveCompleteFragment.OnReserveCompleteListener,
    SeatNoVacantFragment.OnSeatNoVacantListener, ReserveConflictFragment.OnReserveConflictConfirmationListener,
    NonReservedSeatConfirmFragment.OnNonReservedSeatConfirmationListener, ReserveDetailFragment.OnReserveDetailListener,
    RefundConfirmFragment.OnRefundConfirmationListener, TrainSearchFragment.OnTrainSearchListener,
    RefundCompleteFragment.OnRefundCompleteListener, RoundTripConfirmFragment.RoundTripConfirmationListener,
    RefundFeeConfirmFragment.OnRefundPartFeeConfirmListener, RefundAllOrPartSelectDialogFragment.OnSelectRefundAllOrPartListener,
    RefundPartSeatSelectFragment.OnRefundPartSeatSelectListener,
    RefundPartNonReserveSelectFragment.OnRefundPartSeatSelectListener,
    RefundPartConfirmFragment.OnRefundPartConfirmListener, RefundPartCompleteFragment.OnRefundPartCompleteListener,
    CustomSearchSaveFragment.OnCustomSearchSaveListener, DelayConfirmFragment.OnDelayConfirmListener,
    ChangeReserveForeOrBackDialogFragment.OnSelectForeOrBackListener,
    ReservationDiscountGuidanceFragment.ReservationDiscountGuidanceListener,
    TourProductGuidanceFragment.TourProductGuidanceListener, TrainListSecondFragment.OnSecondTrainSelectListener,
    CreditCardNoticeFragment.CreditCardNoticeListener, CreditCardAuthWebViewFragment.CreditCardAuthResultListener,
    CreditCardSecurityCodeInputFragment.CreditCardSecurityCodeInputListener, PreOrderInformationFragment.OnPreOrderConfirmListener,
    ActionBarEditable {
    @State
    private var departureDate: String = ""
    private lateinit var binding: ActivityReservationBinding
    // Passed as the onNext of subscribe, where it does nothing. The screen work runs in doOnNext,
    // so exceptions thrown there, such as UnknownScreenFlowException, go to getErrorHandler().
    private val errorConsumer: Consumer<Any> = Consumer { }
    lateinit var userAccountManager: UserAccountManager
    lateinit var navigatorClient: NavigatorClient
    private val activityLauncher = RxActivityLauncher()


    // Set only by completeReservationPayment. It is cleared on the identification branch and when
    // exitToMenu fails.
    private var screenConsumer: Consumer<in Screen>? = null
    // @State fields are saved and restored across activity recreation. trains, searchTime and
    // equipmentCode are not, so they are lost when the activity is recreated.
    @State
    private var trainNumberSearchViewModel: TrainNumberSearchViewModel? = null
    @State
    private var trainNonReservedSeatSearchViewModel: TrainNonReservedSeatSearchViewModel? = null
    @State
    private var trainTimeSearchViewModel: TrainTimeSearchViewModel? = null
    @State
    private var adultNum: Int = 0

    @State
    private var childNum: Int = 0
    @State
    private var lastAdvanceCautionFlg: String? = null

    @State
    private var isDelay: Boolean = false

    @State
    private var isDelayReturn: Boolean = false
    private var trains: List<Train>? = null
    private var searchTime: Time? = null
    private var equipmentCode: EquipmentCode? = null


    // Joins the formatted departure date and the passenger text with ", ", for example "<date with
    // weekday>, <text for 2 adults 1 child>".
    fun getSearchSummary(): String {
        val date = DateUtil.parse(departureDate).formatWithWeek(
            this.getString(R.string.format_with_date_and_week),
            LocalizeLanguageManager.getInstance().getCurrentLanguage()
        )
        val cnt = this.getString(R.string.number_of_persons, adultNum, childNum)
        return "$date, $cnt"
    }

    override fun showProductSelect() {
        showProgress()
        navigatorClient.backToProductSelectFromConfirm()
            .doOnNext { screen ->
                setTrainList(screen.getTrains())
                this.onPassengerCountsUpdated(screen.getAdultNum(), screen.getChildNum(), screen.getDepDate())
            }
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                    screen ->
                setLastAdvanceCautionFlg(null)
                handleProductSelect(screen)
            }.subscribe(errorConsumer, this.getErrorHandler())
    }
    override fun openExternalSiteLink() {
        showProgress()
        navigatorClient.getExternalSiteMaasLinkInfo()
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->
                this.onStringMessage(screen.getUrl())
            }
            .subscribe(errorConsumer, this.getErrorHandler())
    }

    fun getTrainNonReservedSeatSearchViewModel(): TrainNonReservedSeatSearchViewModel? = trainNonReservedSeatSearchViewModel

    override fun onScheduleListLoaded(scheduleList: List<Schedule>) {
        // In guest mode the calendar button stays hidden and no click listener is attached.
        // Otherwise each call replaces the listener with one bound to the latest list.
        if (isGuestMode()) {
            binding.toolbarCalendarImage.visibility = View.GONE
            return
        }
        binding.toolbarCalendarImage.visibility = View.VISIBLE
        binding.toolbarCalendarImage.setOnClickListener { view -> onAddScheduleClicked(scheduleList, view) }
    }

    fun getTrainNumberSearchViewModel(): TrainNumberSearchViewModel? = trainNumberSearchViewModel

    override fun openTicketRule() {
        // Guests get the FAQ URL and no analytics event. Logged-in users get the event, and the
        // rules URL depends on the last login credential type.
        val url = if (isGuestMode()) {
            getString(R.string.about_app_faq_url)
        } else {
            val bundle = Bundle()
            bundle.putString("content_type", AnalyticsConstants.TOUCH_CONDITIONS_OF_CARRIAGE.getValue())
            logEvent("select_content", bundle)
            if (userAccountManager.getLastLoginCredentialType() == CredentialType.SMART_EX) {
                getString(R.string.reserve_confirmation_ticket_rule_url_smart)
            } else {
                getString(R.string.reserve_confirmation_ticket_rule_url)
            }
        }
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun showNextScreen() {
        showProgress()
        navigatorClient.nextScreen()
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->
                showScreen(screen)
            }
            .subscribe(errorConsumer, this.getErrorHandler())
    }

    fun getTrainTimeSearchViewModel(): TrainTimeSearchViewModel? = trainTimeSearchViewModel

    override fun showRefundScreen() {
        showProgress()
        navigatorClient.refund()
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                binding.toolbarCalendarImage.visibility = View.GONE
                // Refund can lead to three screens. Any other screen throws, and the error handler
                // receives it.
                when (it) {
                    is RefundFeeConfirmScreen -> this.showRefundMessage(
                        it.getMessage().getLocalizedText(), it.getCaption(), false
                    )
                    is RefundConfirmScreen -> this.forwardShowRefundConfirm(it)
                    is RoundTripConfirmScreen -> this.forwardShowRoundTrip(it)
                    else -> throw UnknownScreenFlowException()
                }
            }
            .subscribe(errorConsumer, this.getErrorHandler())
    }

    override fun showRefundPartFeeConfirm() {
        showProgress()
        navigatorClient.refundPart()
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                binding.toolbarCalendarImage.visibility = View.GONE
                // The final argument is true here and false in showRefundScreen; it tells
                // showRefundMessage which refund path this is.
                showRefundMessage(it.getMessage().getLocalizedText(), it.getCaption(), true)
            }
            .subscribe(errorConsumer, this.getErrorHandler())
    }

    override fun exitToMenu() {
        showProgress()
        navigatorClient.menuScreenObservable()
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The flag is reset only on success, before the activity finishes.
                this.setLastAdvanceCautionFlg(null)
                dismissProgress()
                finish()
            }, {
                // The consumer is dropped before the error is handled, so a failed exit leaves no
                // pending completion consumer.
                screenConsumer = null
                this.handleThrowable(it)
            })
    }

    fun isDelay(): Boolean = isDelay

    fun isDelayReturn(): Boolean = isDelayReturn

    // クレジットカード認証の場合は専用処理
    override fun completeReservationPayment(securityCode: String) {
        // Set before the chain is built, because doOnNext(this.screenConsumer!!) below reads the
        // field at assembly time; clearing it later does not detach the consumer already in the
        // chain.
        this@ReserveActivity.screenConsumer = Consumer<Screen> {
            dismissProgress()
        }

        var advanceCautionFlg: String? = null
        // The flag is worked out only on the first pass through a non-normal confirm screen. Once
        // lastAdvanceCautionFlg is set, later calls reuse it rather than checking the screen
        // again.
        if (!this.isNormalScreen() && this.lastAdvanceCautionFlg == null
            && navigatorClient.getCurrentScreen() is ReserveConfirmScreen
        ) {
            advanceCautionFlg = if ((navigatorClient.getCurrentScreen() as ReserveConfirmScreen).hasAdvanceCaution()) {
                "1"
            } else {
                "0"
            }
        }

        showProgress()
        // This sends the previously stored flag (null on the first attempt). The value just
        // computed is stored only after a response arrives, so a repeated call sends it.
        navigatorClient.completeReservation(
            userAccountManager.getLastLoginCredentialType(), securityCode, lastAdvanceCautionFlg
        )
            .doOnNext { setLastAdvanceCautionFlg(advanceCautionFlg) }
            .filter { screen ->
                when (screen) {
                    is ReserveCompleteScreen -> {
                        this.showReserveComplete(screen)
                        true
                    }
                    is IdentificationRequestScreen -> {
                        this.showFragment(
                            fragment = CreditCardAuthWebViewFragment.newInstance(
                                CreditCardAuthScreenType.IdEntification(
                                    screen.getAuthParameterId(), screen.getIdentificationInfo()
                                ), CreditCardAuthWebViewFragment.FromType.Reservation
                            ), addToBackStack = true
                        )
                        // The identification branch stops here and will not reach the completion
                        // consumer, so the progress indicator is dismissed directly.
                        screenConsumer = null
                        dismissProgress()
                        false
                    }
                    else -> throw UnknownScreenFlowException("unknown screen $screen")
                }
            }.flatMap {
                val token = DeviceTokenManager
                // The device token is registered only when notifications are enabled and the token
                // is non-empty. Otherwise the completion screen is passed through unchanged.
                if (token.isNotificationEnabled(this)) {
                    token.getDeviceToken(this)
                        .takeIf { it.isNotEmpty() }
                        ?.let(navigatorClient::registerToken) ?: Observable.just(it)
                } else {
                    Observable.just(it)
                }
            }
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(this.screenConsumer!!)
            .subscribe(errorConsumer, getErrorHandler())
    }


    override fun handleSearchResult(isSearchSpecialDiscount: Boolean) {
        // No progress indicator is shown here. Screens other than TrainListScreen and
        // ProductSelectScreen are ignored without error.
        navigatorClient.copyCurrentStack()
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                when (it) {
                    is TrainListScreen -> {
                        this.onTrainTimeParameterUpdated(it.getSearchTime()?.getHour().toString(), it.getSearchTime()?.getMinute().toTimeText(), it.isArrivalTimeSearch())
                        this.onPassengerCountsUpdated(it.getAdultNum(), it.getChildNum(), it.getDepDate())
                        val viewModel = TrainListViewModel(
                            it, this.getSearchParams(), false, reserveFlowState = this.getCurrentFlow()
                        )
                        forwardReplaceTrainList(viewModel)
                    }
                    is ProductSelectScreen -> {
                        this.onPassengerCountsUpdated(it.getAdultNum(), it.getChildNum(), it.getDepDate())
                        // A special-discount search returns to product select through
                        // forwardProductSelectBack rather than showProductScreen.
                        if (isSearchSpecialDiscount) {
                            forwardProductSelectBack(it, ReserveReturnBeforeScreen.SpecialDiscount)
                        } else {
                            showProductScreen(it)
                        }
                    }
                }
            }
            .subscribe(errorConsumer, getErrorHandler())
    }

    override fun openSecurityCodeNotice() {
        // Two credential types use a fixed URL. All others take a string resource that depends on
        // whether this is the foreign build.
        val url =  when (userAccountManager.getLastLoginCredentialType()) {
            CredentialType.EXPRESS_RESERVE, CredentialType.J_WEST -> "https://express-booking.example/reservation/reserve_exic/securitycode/"
            else -> {
                getString(if (Binary.isForeign()) R.string.security_code_foreign_url else R.string.security_code_url)
            }
        }
        val title = getString(R.string.notice)

        startActivity(DetailActivity.createIntent(this, title, url))
    }
}
