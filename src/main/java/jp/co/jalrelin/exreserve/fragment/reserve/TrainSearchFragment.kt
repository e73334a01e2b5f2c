/*
 * Hosts a tabbed ViewPager of train search pages (time, train number, non-reserved seat, saved
 * favourite searches and a pulldown tab). When the search button is pressed, it asks the current
 * page for its search parameter, hands the parameter to the host's OnTrainSearchListener and logs
 * analytics events. onCreate fills trainSearchCommonParameter from the arguments. onViewCreated
 * then calls setupPages, which builds pageItems and customTabOffset before creating the adapter.
 * The adapter copies pageItems when it is built, and custom tabs map to saved searches through
 * customTabOffset. The isPageChanging flag is set and cleared by scroll-state callbacks and read
 * by onPageSelected.
 */
package jp.co.jalrelin.exreserve.fragment.reserve

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.evernote.android.state.State
import com.ogaclejapan.smarttablayout.SmartTabLayout
import java.io.Serializable
import jp.co.jalrelin.exreserve.databinding.FragmentTrainSearchBinding
import jp.co.jalrelin.exreserve.extension.hideKeyboard
import jp.co.jalrelin.exreserve.extension.logEvent
import jp.co.jalrelin.exreserve.extension.setupActionBar
import jp.co.jalrelin.exreserve.fragment.BaseFragment
import jp.co.jalrelin.exreserve.listener.ToolbarSetItemListener
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.config.Binary
import jp.co.jalrelin.exreserve.model.enums.ActionBarStyle
import jp.co.jalrelin.exreserve.model.enums.AnalyticsConstants
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.enums.PageItem
import jp.co.jalrelin.exreserve.model.enums.SelectEquipmentType
import jp.co.jalrelin.exreserve.model.parameter.BaseSearchParameter
import jp.co.jalrelin.exreserve.model.parameter.TrainNonReservedSeatSearchParameter
import jp.co.jalrelin.exreserve.model.parameter.TrainNumberSearchParameter
import jp.co.jalrelin.exreserve.model.parameter.TrainTimeSearchParameter
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.realm.legacy.DatabaseManager
import jp.co.jalrelin.exreserve.realm.model.CustomSearch
import jp.co.jalrelin.exreserve.view.reservation.SubTitleView
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainNonReservedSeatSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainNumberSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainTimeSearchViewModel

class TrainSearchFragment : BaseFragment(), ViewPager.OnPageChangeListener {

    /**
     * 画面タイトルに出力するサブタイトルを定義する View
     */
    private lateinit var subTitleView: SubTitleView

    lateinit var trainSearchLayout: LinearLayout

    private lateinit var pagerContainer: LinearLayout

    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: SmartTabLayout

    /**
     * 検索ボタン
     */
    private lateinit var searchButton: Button

    /**
     * Set in onAttach only when the host implements the interface and cleared in onDetach; every
     * call goes through ?. so results and captions are silently dropped while it is null.
     */
    private var searchListener: OnTrainSearchListener? = null

    /**
     * ViewPagerのAdapterに渡すページの順序配列
     */
    private var pageItems: Array<PageItem> = PageItem.values()

    /**
     * タブレイアウト上のカスタムの順序開始インデックス
     * タブレイアウト上のカスタムのタブの開始インデックスをオフセットとして保持しておく
     */
    private var customTabOffset = 0

    /**
     * Loaded from DatabaseManager in setupPages; a custom tab at pager position p shows
     * customSaveData[p - customTabOffset], so its size decides how many custom tabs exist.
     */
    private lateinit var customSaveData: List<CustomSearch>

    /**
     * Present only when built by newInstanceWithParameter; in setupPages 0 opens CUSTOM1, 1 opens
     * CUSTOM2 and any other non-null value opens PULLDOWN, and it is also passed to the pulldown
     * page.
     */
    private val pageItemArgument: Int? by lazy {
        arguments?.getSerializable(PageItem::class.java.simpleName) as Int?
    }

    /**
     * Read from "arg_is_night" in onCreate (default false); when true, setupPages leaves out the
     * non-reserved tab.
     */
    private var isNight = false

    /**
     * Read from the arguments in onCreate; submitSearch uses it to choose the item_id for
     * non-reserved search analytics.
     */
    private lateinit var credentialType: CredentialType

    /**
     * True from the start of a user drag until the pager is idle again; onPageSelected uses it to
     * tell swipes apart from tab taps or programmatic changes.
     */
    private var isPageChanging: Boolean = false


    /**
     * Saved and restored by the matching StateSaver injector; onCreate rebuilds it from the
     * arguments only on first creation.
     */
    @State
    var trainSearchCommonParameter: TrainSearchCommonParameter = TrainSearchCommonParameter()

    /**
     * Serializable so the state saver can store it in a Bundle; its lateinit fields stay unset
     * until onCreate assigns them.
     */
    class TrainSearchCommonParameter : Serializable {

        lateinit var searchParameter: BaseSearchParameter

        lateinit var departureStationCode: String

        lateinit var arrivalStationCode: String

    }

    /**
     * Lazily cast from the arguments with a non-null cast; both factory methods put this view
     * model in, and most page setup and caption logic reads it.
     */
    private val trainTimeViewModel: TrainTimeSearchViewModel by lazy {
        arguments?.getSerializable(TrainTimeSearchViewModel::class.java.simpleName)
                as TrainTimeSearchViewModel
    }

    private val trainNumberViewModel: TrainNumberSearchViewModel by lazy {
        arguments?.getSerializable(TrainNumberSearchViewModel::class.java.simpleName)
                as TrainNumberSearchViewModel
    }

    /**
     * Nullable because newInstance does not pass one; while it is null, setupPages never adds the
     * NON_RESERVE tab, which the !! in getItem relies on.
     */
    private val nonReservedViewModel: TrainNonReservedSeatSearchViewModel? by lazy {
        arguments?.getSerializable(TrainNonReservedSeatSearchViewModel::class.java.simpleName)
                as TrainNonReservedSeatSearchViewModel?
    }

    /**
     * FragmentActivityへのイベント通知I/F
     */
    interface OnTrainSearchListener : ToolbarSetItemListener {
        fun onTimeSearchResult(trainTimeSearchParameter: TrainTimeSearchParameter)
        fun onNumberSearchResult(trainNumberSearchParameter: TrainNumberSearchParameter)
        fun onNonReservedSearchResult(trainNonReservedSeatSearchParameter: TrainNonReservedSeatSearchParameter)
        /**
         * Fired when the pulldown tab's icon is tapped or when the user swipes onto the pulldown
         * tab.
         */
        fun onCustomTabSelected()
    }

    companion object {

        /**
         * 検索条件を引き継がないインスタンスを作成
         */
        fun newInstance(
                trainTimeSearchViewModel: TrainTimeSearchViewModel,
                trainNumberSearchViewModel: TrainNumberSearchViewModel,
                credentialType: CredentialType
        ): TrainSearchFragment {
            // Leaves out the non-reserved view model, search parameter and page item, so the
            // non-reserved tab is hidden, the first tab opens, and onCreate derives its parameter
            // from the time view model.
            val instance = TrainSearchFragment()
            instance.arguments = bundleOf(
                    TrainTimeSearchViewModel::class.java.simpleName
                            to trainTimeSearchViewModel,
                    TrainNumberSearchViewModel::class.java.simpleName
                            to trainNumberSearchViewModel,
                    CredentialType::class.java.simpleName
                            to credentialType
            )
            return instance
        }

        /**
         * 検索条件を引き継いだインスタンスを作成
         */
        fun newInstanceWithParameter(
                trainTimeSearchViewModel: TrainTimeSearchViewModel,
                trainNumberSearchViewModel: TrainNumberSearchViewModel,
                trainNonReservedSeatSearchViewModel: TrainNonReservedSeatSearchViewModel,
                trainTimeSearchParameter: BaseSearchParameter?,
                pageItemArgument: Int?,
                isNight: Boolean,
                credentialType: CredentialType
        ): TrainSearchFragment {
            val instance = TrainSearchFragment()
            // Keys are the simple class names, and the lazy properties and onCreate read values
            // back under the same keys; a null parameter or page item is stored as null and
            // treated as absent.
            instance.arguments = bundleOf(
                    TrainTimeSearchViewModel::class.java.simpleName
                            to trainTimeSearchViewModel,
                    TrainNumberSearchViewModel::class.java.simpleName
                            to trainNumberSearchViewModel,
                    TrainNonReservedSeatSearchViewModel::class.java.simpleName
                            to trainNonReservedSeatSearchViewModel,
                    BaseSearchParameter::class.java.simpleName
                            to trainTimeSearchParameter,
                    PageItem::class.java.simpleName
                            to pageItemArgument,
                    "arg_is_night"
                            to isNight,
                    CredentialType::class.java.simpleName
                            to credentialType
            )
            return instance
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // If the host does not implement the listener, the fragment still works but its search
        // results and caption updates go nowhere.
        if (context is OnTrainSearchListener) {
            searchListener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments, nothing below runs and trainSearchCommonParameter keeps its default,
        // unfilled state.
        val args = arguments ?: return

        credentialType = args.getSerializable(CredentialType::class.java.simpleName)
                as CredentialType

        isNight = args.getBoolean("arg_is_night", false)

        // On recreation the arguments are not applied again, so whatever the parameter holds after
        // super.onCreate is kept.
        if (savedInstanceState != null) {
            return
        }

        // A parameter passed in the arguments takes priority; otherwise the time view model's
        // current parameter is used, for example when the fragment was built by newInstance.
        val searchParameter = arguments?.getSerializable(BaseSearchParameter::class.java.simpleName)
                as? BaseSearchParameter ?: trainTimeViewModel.getSearchParameter()

        if (searchParameter is TrainTimeSearchParameter) {

            trainSearchCommonParameter.departureStationCode = searchParameter.departureStationCode
            trainSearchCommonParameter.arrivalStationCode = searchParameter.arrivalStationCode

        } else if (searchParameter is TrainNumberSearchParameter) {

            // A train-number search takes its departure from the first train number input, and the
            // !! throws if that input has no station code; a missing arrival code becomes an empty
            // string.
            trainSearchCommonParameter.departureStationCode =
                    searchParameter.trainNumberInputs[0].stationCode!!
            trainSearchCommonParameter.arrivalStationCode =
                    searchParameter.arrivalStationCode ?: ""

        } else if (searchParameter is TrainNonReservedSeatSearchParameter) {

            trainSearchCommonParameter.departureStationCode =
                    searchParameter.departureStationCode
            trainSearchCommonParameter.arrivalStationCode =
                    searchParameter.arrivalStationCode

        }

        // Copies the shared fields into a plain BaseSearchParameter; when the hour or minute is
        // null, it falls back to the time view model's values, so a number search without a time
        // still carries one.
        trainSearchCommonParameter.searchParameter =
                BaseSearchParameter(
                        searchParameter.searchDate,
                        searchParameter.searchHour ?: trainTimeViewModel.getSearchParameter().searchHour,
                        searchParameter.searchMinute ?: trainTimeViewModel.getSearchParameter().searchMinute,
                        searchParameter.isFReserve,
                        searchParameter.isSmoke,
                        searchParameter.isReturnSame,
                        searchParameter.isExpResSelected,
                        searchParameter.isSmokingSeat,
                        searchParameter.isReturn,
                        searchParameter.isEExpressTicket,
                        searchParameter.isTransfer,
                        searchParameter.isNoTransit,
                        searchParameter.isKodamaTsubameNonReserved,
                        searchParameter.isSetDayAfterTomorrow,
                        searchParameter.equipmentType
                )

    }

    /**
     * Must run after onViewCreated, because it reads the lateinit viewPager. It branches on the
     * page item at the current position, and each branch returns early if the page fragment is not
     * of the expected type.
     */
    fun submitSearch() {

        val pagerAdapterClazz = viewPager.adapter as TrainSearchPagerAdapter

        // Goes through instantiateItem, so it gets the fragment the pager already holds for this
        // position, or a new one if none exists.
        val fragment: Fragment = pagerAdapterClazz.getFragment(viewPager, viewPager.currentItem)

        val item = pageItems[viewPager.currentItem]
        when (item) {
            PageItem.NUMBER -> {

                if (fragment !is TrainNumberSearchFragment) {
                    return
                }

                // The results-view event is logged before the listener is called, and the
                // per-option "search" events are logged after it, each only for options that are
                // set.
                logEvent("view_search_results",
                        bundleOf(
                                "search_term" to
                                        AnalyticsConstants.SEARCH_NUMBER.value))

                val trainNumberSearchParameter = fragment.createTrainNumberSearchParameter()
                searchListener?.onNumberSearchResult(trainNumberSearchParameter)

                if (trainNumberSearchParameter.isEExpressTicket) {
                    logEvent("search",
                            bundleOf(
                                    "search_term" to
                                            AnalyticsConstants.SELECT_E_EXPRESS_TICKET.value))
                }

                if (trainNumberSearchParameter.smoking) {
                    logEvent("search",
                            bundleOf(
                                    "search_term" to
                                            AnalyticsConstants.SELECT_SMOKING.value))
                }

                if (trainNumberSearchParameter.isKodamaTsubameNonReserved) {
                    logEvent("search",
                            bundleOf(
                                    "search_term" to
                                            AnalyticsConstants.SELECT_KODAMA_TSUBAME_NON_RESERVED_SEAT.value))
                }

                // Only a chosen equipment type is tracked; trackEquipmentSelection ignores any
                // value it does not list.
                if (trainNumberSearchParameter.equipmentCode !=
                        SelectEquipmentType.SELECT_UNSPECIFIED.value) {

                    trackEquipmentSelection(trainNumberSearchParameter.equipmentCode)
                }

            }
            PageItem.TIME -> {

                if (fragment !is TrainTimeSearchFragment) {
                    return
                }

                logEvent("view_search_results",
                        bundleOf(
                                "search_term" to
                                        AnalyticsConstants.SEARCH_TIME.value))

                val trainTimeSearchParameter = fragment.createTrainTimeSearchParameter()

                searchListener?.onTimeSearchResult(trainTimeSearchParameter)

                if (trainTimeSearchParameter.isEExpressTicket) {
                    logEvent("search",
                            bundleOf(
                                    "search_term" to
                                            AnalyticsConstants.SELECT_E_EXPRESS_TICKET.value))
                }

                if (trainTimeSearchParameter.isSmokingSeat) {
                    logEvent("search",
                            bundleOf(
                                    "search_term" to
                                            AnalyticsConstants.SELECT_SMOKING.value))
                }

                if (trainTimeSearchParameter.isNoTransit) {
                    logEvent("search",
                            bundleOf(
                                    "search_term" to
                                            AnalyticsConstants.SELECT_NO_TRANSIT.value))
                }

                if (trainTimeSearchParameter.isKodamaTsubameNonReserved) {
                    logEvent("search",
                            bundleOf(
                                    "search_term" to
                                            AnalyticsConstants.SELECT_KODAMA_TSUBAME_NON_RESERVED_SEAT.value))
                }

                if (trainTimeSearchParameter.equipmentType !=
                        SelectEquipmentType.SELECT_UNSPECIFIED.value) {

                    trackEquipmentSelection(trainTimeSearchParameter.equipmentType)
                }

            }
            PageItem.NON_RESERVE -> {

                if (fragment !is TrainNonReservedSeatSearchFragment) {
                    return
                }

                // Only the item_id depends on the credential: EXPRESS_RESERVE and J_WEST share
                // one, and SMART_EX is split again by Binary.isForeign().
                when (credentialType) {
                    CredentialType.EXPRESS_RESERVE,
                    CredentialType.J_WEST -> {
                        // 通常か西
                        logEvent("view_search_results",
                                bundleOf(
                                    "search_term" to
                                            AnalyticsConstants.SEARCH_NON_RESERVED.value,
                                    "item_id" to
                                            AnalyticsConstants.SEARCH_NON_RESERVED.itemId!!.expressReserve
                                )
                        )
                    }
                    CredentialType.SMART_EX -> {
                        if (Binary.isForeign()) {
                            logEvent("view_search_results",
                                    bundleOf(
                                            "search_term" to
                                                    AnalyticsConstants.SEARCH_NON_RESERVED.value,
                                            "item_id" to
                                                    AnalyticsConstants.SEARCH_NON_RESERVED.itemId!!.smartExForeign
                                    )
                            )
                        } else {
                            logEvent("view_search_results",
                                    bundleOf(
                                            "search_term" to
                                                    AnalyticsConstants.SEARCH_NON_RESERVED.value,
                                            "item_id" to
                                                    AnalyticsConstants.SEARCH_NON_RESERVED.itemId!!.smartEx
                                    )
                            )
                        }
                    }
                }

                // The non-reserved page logs only the e-express option after the listener call,
                // with no smoking, transit or equipment events.
                val trainNonReservedSeatSearchParameter = fragment.createNonReservedSeatSearchParameter()

                searchListener?.onNonReservedSearchResult(trainNonReservedSeatSearchParameter)

                if (trainNonReservedSeatSearchParameter.isEExpressTicket) {
                    logEvent("search",
                            bundleOf(
                                    "search_term" to
                                            AnalyticsConstants.SELECT_E_EXPRESS_TICKET.value))
                }

            }
            else -> {

                // Covers the remaining page items; it continues only if the page is a
                // TrainTimeSearchFragment, and unlike TIME it logs no view_search_results event
                // before passing the result on.
                if (fragment !is TrainTimeSearchFragment) {
                    return
                }

                val trainTimeSearchParameter = fragment.createTrainTimeSearchParameter()

                searchListener?.onTimeSearchResult(trainTimeSearchParameter)

                if (trainTimeSearchParameter.isEExpressTicket) {
                    logEvent("search",
                            bundleOf(
                                    "search_term" to
                                            AnalyticsConstants.SELECT_E_EXPRESS_TICKET.value))
                }

                if (trainTimeSearchParameter.isSmokingSeat) {
                    logEvent("search",
                            bundleOf(
                                    "search_term" to
                                            AnalyticsConstants.SELECT_SMOKING.value))
                }

                if (trainTimeSearchParameter.isNoTransit) {
                    logEvent("search",
                            bundleOf(
                                    "search_term" to
                                            AnalyticsConstants.SELECT_NO_TRANSIT.value))
                }

                if (trainTimeSearchParameter.isKodamaTsubameNonReserved) {
                    logEvent("search",
                            bundleOf(
                                    "search_term" to
                                            AnalyticsConstants.SELECT_KODAMA_TSUBAME_NON_RESERVED_SEAT.value))
                }

                if (trainTimeSearchParameter.equipmentType !=
                        SelectEquipmentType.SELECT_UNSPECIFIED.value) {

                    trackEquipmentSelection(trainTimeSearchParameter.equipmentType)
                }

            }
        }

    }

    /**
     * Maps a selected equipment value to its analytics constant and logs one "search" event;
     * unmatched values, including the unspecified one, log nothing.
     */
    private fun trackEquipmentSelection(equipmentTypeString: String) {

        when {
            equipmentTypeString ==
                    SelectEquipmentType.SELECT_LARGE_LUGGAGE_SPACE.value -> {

                logEvent("search",
                        bundleOf(
                                "search_term" to
                                        AnalyticsConstants.SELECT_LARGE_LUGGAGE_SPACE_FOR_GA.value))

            }
            equipmentTypeString ==
                    SelectEquipmentType.SELECT_LARGE_LUGGAGE_CORNER.value -> {

                logEvent("search",
                        bundleOf(
                                "search_term" to
                                        AnalyticsConstants.SELECT_LARGE_LUGGAGE_CORNER_FOR_GA.value))

            }
            equipmentTypeString ==
                    SelectEquipmentType.SELECT_WHEELCHAIR_ACCESSIBLE.value -> {

                logEvent("search",
                        bundleOf(
                                "search_term" to
                                        AnalyticsConstants.SELECT_WHEELCHAIR_ACCESSIBLE_FOR_GA.value))

            }
            equipmentTypeString ==
                    SelectEquipmentType.SELECT_WHEELCHAIR_ATTENDANT.value -> {

                logEvent("search",
                        bundleOf(
                                "search_term" to
                                        AnalyticsConstants.SELECT_WHEELCHAIR_ATTENDANT_FOR_GA.value))

            }
            equipmentTypeString ==
                    SelectEquipmentType.SELECT_WHEELCHAIR_SPACE_NO_TRANSFER.value -> {

                logEvent("search",
                        bundleOf(
                                "search_term" to
                                        AnalyticsConstants.SELECT_WHEELCHAIR_SPACE_NO_TRANSFER_FOR_GA.value))

            }
            else -> {}
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        // The binding exists only between onCreateView and onDestroyView; the binding getter's !!
        // throws outside that window.
        _binding = FragmentTrainSearchBinding.inflate(inflater, container, false)

        return binding.root
    }

    private var _binding: FragmentTrainSearchBinding? = null

    private val binding get() = _binding!!

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    override fun onDetach() {
        super.onDetach()

        // Clearing the listener stops calls into a host the fragment no longer belongs to.
        searchListener = null
    }

    override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
    ) { }

    /**
     * Called on every page change, from a tab tap, a swipe or code. The listener is not registered
     * until after setupPages sets the first index, so the opening page never triggers it.
     */
    override fun onPageSelected(position: Int) {
        activity?.hideKeyboard()

        if (searchListener != null) {
            updateToolbarCaption()
        }

        // When not dragging (for example after a tab tap), the target page is reset and redrawn
        // here; during a swipe the neighbouring pages were already refreshed when the drag began.
        if (!isPageChanging) {
            val pagerAdapter = viewPager.adapter as TrainSearchPagerAdapter
            val fragment = pagerAdapter.getFragment(viewPager, position)
            if (fragment is TrainSearchPageBaseFragment) {
                fragment.resetState()
                fragment.updateViews()
            }
            isPageChanging = false
        }

        // スワイプでプルダウンのタブへ移動した場合はお気に入り選択を通知する
        if (isPageChanging && position == pageItems.indexOf(PageItem.PULLDOWN)) {
            notifyCustomTabSelected()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        // Clearing the flag at idle means the next tab tap is handled as a non-swipe in
        // onPageSelected.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            isPageChanging = false
            return
        }

        // ドラッグ開始時に前後のページを更新する
        if (state == ViewPager.SCROLL_STATE_DRAGGING && !isPageChanging) {
            val currentItem = viewPager.currentItem
            val previousPosition = currentItem - 1
            val nextPosition = currentItem + 1

            if (previousPosition >= 0) {
                val pagerAdapter = viewPager.adapter as TrainSearchPagerAdapter
                val fragment = pagerAdapter.getFragment(viewPager, previousPosition)
                if (fragment is TrainSearchPageBaseFragment) {
                    fragment.resetState()
                    fragment.updateViews()
                }
            }

            if (nextPosition < (viewPager.adapter?.count ?: 0)) {
                val pagerAdapter = viewPager.adapter as TrainSearchPagerAdapter
                val fragment = pagerAdapter.getFragment(viewPager, nextPosition)
                if (fragment is TrainSearchPageBaseFragment) {
                    fragment.resetState()
                    fragment.updateViews()
                }
            }

            isPageChanging = true
            activity?.hideKeyboard()
        }
    }

    override fun onResume() {
        super.onResume()

        // The title depends on whether the view model already has a departure option, and the
        // caption is refreshed each time the fragment resumes.
        val title = getString(if (trainTimeViewModel.getHasDepartureOption()) {
            R.string.change_train_search_title
        } else {
            R.string.new_train_search_title
        })

        setupActionBar(ActionBarStyle.NORMAL, title, false)

        if (searchListener != null) {
            updateToolbarCaption()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        subTitleView = binding.subTitleView

        trainSearchLayout = binding.trainSearchLayout

        pagerContainer = binding.pagerContainer

        viewPager = binding.viewPager

        tabLayout = binding.tabLayout

        // 検索ボタン
        searchButton = binding.searchButtonLayout.searchButton

        // The itinerary subtitle is shown only for one-way foreign tickets; it reads as the second
        // itinerary when arrival is enabled, otherwise the first.
        val isOneWayForeignTicket = trainTimeViewModel.reserveFlowState.isOneWayForeignTicket

        subTitleView.visibility = if (isOneWayForeignTicket) {
            View.VISIBLE
        } else {
            View.GONE
        }

        if (trainTimeViewModel.getHasDepartureOption()) {
            subTitleView.setChange(true)
        }

        val subTitle = getString(
                if (trainTimeViewModel.getIsArrivalEnabled()) {
                    R.string.second_itinerary
                } else {
                    R.string.first_itinerary
                }
        )

        subTitleView.setTitle(subTitle)

        // Passing true only on first creation means the pageItemArgument tab is chosen only then;
        // after recreation setupPages starts at index 0.
        setupPages(savedInstanceState == null)

        searchButton.setOnClickListener {
            submitSearch()
        }

    }

    /**
     * Rebuilds the tab list in PageItem.values() order, starting from an empty array each time.
     * customTabOffset counts every non-custom, non-pulldown tab that is added. Example: if the
     * order were TIME, NUMBER, NON_RESERVE, CUSTOM1, CUSTOM2, PULLDOWN and two favourites were
     * saved, the offset would be 3, so CUSTOM1 at position 3 would read customSaveData[0].
     */
    private fun setupPages(isStart: Boolean) {

        pageItems = arrayOf()
        customTabOffset = 0

        customSaveData = DatabaseManager.getCustomSearches().toMutableList()

        // Either flag counts as a departure option here; it hides the non-reserved tab, the custom
        // tabs and the pulldown tab.
        val hasDepartureOption =
                trainTimeViewModel.getHasDepartureOption() or trainTimeViewModel.reserveFlowState.isOneWayForeignTicket

        for (item in PageItem.values()) {

            when (item) {
                PageItem.NON_RESERVE -> {
                    if ((nonReservedViewModel != null) &&
                            !hasDepartureOption &&
                            !isNight) {

                        pageItems += item
                        customTabOffset++
                    }
                }
                PageItem.CUSTOM1 -> {
                    // お気に入り検索1枠目があり、乗り変え検索以外はタブに表示する
                    if (customSaveData.isNotEmpty() && !hasDepartureOption) {
                        pageItems += item
                    }
                }
                PageItem.CUSTOM2 -> {
                    // お気に入り検索2枠目があり、乗り変え検索以外はタブに表示する
                    if (customSaveData.size > 1 && !hasDepartureOption) {
                        pageItems += item
                    }
                }
                PageItem.PULLDOWN -> {
                    // どれか一つでもお気に入り検索あり場合、乗り変え検索以外はタブに表示する
                    if (customSaveData.isNotEmpty() && !hasDepartureOption) {
                        pageItems += item
                    }
                }
                else -> {
                    pageItems += item
                    customTabOffset++
                }
            }
        }

        // indexOf returns -1 when the requested custom or pulldown tab was not added, for example
        // when no favourites are saved.
        val index =

                if (isStart && pageItemArgument != null) {

                    when (pageItemArgument) {
                        0 -> {
                            pageItems.indexOf(PageItem.CUSTOM1)
                        }
                        1 -> {
                            pageItems.indexOf(PageItem.CUSTOM2)
                        }
                        else -> {
                            pageItems.indexOf(PageItem.PULLDOWN)
                        }
                    }

                } else {

                    0

                }

        // The adapter copies pageItems when it is built, so it must be created after the loop. The
        // index is set before the listener is added, and setViewPager creates the tabs that
        // getTabAt reads below.
        viewPager.adapter = TrainSearchPagerAdapter(childFragmentManager)
        viewPager.currentItem = index
        viewPager.addOnPageChangeListener(this)
        tabLayout.setViewPager(viewPager)

        // The pulldown tab shows only its icon; tapping the icon notifies the host directly
        // instead of relying on a page change.
        if (pageItems.contains(PageItem.PULLDOWN)) {

            val tabIcon =
                    tabLayout.getTabAt(
                            pageItems.indexOf(PageItem.PULLDOWN)).findViewById<ImageView>(R.id.tab_icon)
            val tabText =
                    tabLayout.getTabAt(
                            pageItems.indexOf(PageItem.PULLDOWN)).findViewById<TextView>(R.id.tab_text)

            tabIcon.setOnClickListener {

                notifyCustomTabSelected()
            }

            tabIcon.visibility = View.VISIBLE
            tabText.visibility = View.GONE

        }

    }

    /**
     * Inner class, so it reads the outer fragment's view models, customSaveData and
     * customTabOffset; its pageItems is a snapshot taken at construction.
     */
    inner class TrainSearchPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        private val pageItems = this@TrainSearchFragment.pageItems

        /**
         * Each time the pager starts an update, the current page redraws its views from the shared
         * view model state.
         */
        override fun startUpdate(container: ViewGroup) {
            super.startUpdate(container)

            val fragment = getFragment(viewPager, viewPager.currentItem)
            if (fragment is TrainSearchPageBaseFragment) {
                fragment.updateViews()
            }
        }

        override fun getCount(): Int {
            return pageItems.size
        }

        /**
         * Returns an empty title when the fragment is detached from its context; the pulldown
         * title is empty because its icon replaces the text.
         */
        override fun getPageTitle(position: Int): CharSequence? {

            val context = this@TrainSearchFragment.context ?: return ""

            return when (pageItems[position]) {
                PageItem.TIME -> context.getString(R.string.search_type_time)
                PageItem.NUMBER -> context.getString(R.string.search_type_train_name)
                PageItem.NON_RESERVE -> context.getString(R.string.search_type_non_reserve)

                PageItem.PULLDOWN -> ""

                else -> {
                    // Custom tabs are named after their saved search, indexed as position minus
                    // customTabOffset.
                    customSaveData[position - customTabOffset].name
                }
            }
        }

        /**
         * The !! on nonReservedViewModel relies on setupPages adding NON_RESERVE only when that
         * view model is non-null.
         */
        override fun getItem(position: Int): Fragment {
            return when (pageItems[position]) {
                PageItem.TIME -> TrainTimeSearchFragment.newInstance(trainTimeViewModel)
                PageItem.NUMBER -> TrainNumberSearchFragment.newInstance(trainNumberViewModel)
                PageItem.NON_RESERVE ->
                    TrainNonReservedSeatSearchFragment.newInstance(nonReservedViewModel!!)

                // The pulldown page gets the raw pageItemArgument, while each custom tab gets its
                // index into the saved searches.
                PageItem.PULLDOWN ->
                    CustomTrainTimeSearchFragment.newInstance(trainTimeViewModel, pageItemArgument)

                else -> {
                    CustomTrainTimeSearchFragment.newInstance(
                            trainTimeViewModel, position - customTabOffset)
                }
            }
        }

        /**
         * The cast relies on every item from getItem being a Fragment.
         */
        fun getFragment(viewPager: ViewPager, position: Int): Fragment {
            return instantiateItem(viewPager, position) as Fragment
        }

    }

    private fun notifyCustomTabSelected() {
        searchListener?.onCustomTabSelected()
    }

    /**
     * Reads the page at the pager's current position: NUMBER uses the number view model's caption,
     * NON_RESERVE sends Caption(null), and every other page uses the time view model's caption.
     */
    private fun updateToolbarCaption() {

        val toolbarCaption: Caption = when (pageItems[viewPager.currentItem]) {
            PageItem.NUMBER -> trainNumberViewModel.getCaption()
            PageItem.NON_RESERVE ->
                Caption(null)
            else -> trainTimeViewModel.caption
        }

        searchListener?.onCaptionChanged(toolbarCaption)

    }

}
