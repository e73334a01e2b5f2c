/*
 * Builds the home page from view models and flags passed as arguments. The page shows an error
 * banner, the top notice and a notice list, counts for reservations and push history, menu buttons
 * and ads. Each argument is read lazily from the bundle on first use, so every key must be in the
 * arguments before the view is created. The host drives two further paths. updateAds refreshes the
 * ad slots whenever the host has new articles. The startup chain ends in either showUpdateDialog
 * or onUpdateNotRequired, and the latter may ask for the notification permission.
 */
package jp.co.jalrelin.exreserve.fragment.dashboard

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentDashboardBinding
import jp.co.jalrelin.exreserve.manager.MelvalorAdInfo
import jp.co.jalrelin.exreserve.model.Information
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.navigation.ExtraErrorType
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.menu.AdControlViewModel
import jp.co.jalrelin.exreserve.viewmodel.menu.MenuViewModel
import jp.co.jalrelin.exreserve.viewmodel.push_notification.PushNotificationHistoryInfoViewModel
import jp.co.jalrelin.exreserve.viewmodel.reservelist.ReserveListViewModel

/**
 * ホーム画面: the menu, the member's reservations, notices, push history, ads and an error banner.
 * Every button is handed to the host through [OnDashBoardListener].
 */
class DashBoardFragment : Fragment() {

    /**
     * Every callback is a navigation request to the host; the fragment itself opens only ad links
     * and the store page.
     */
    interface OnDashBoardListener {
        fun openTopInformation()
        fun openCustomSearch()
        fun openInformationList()
        fun openAccountScreen()
        fun openReserveListScreen()
        fun openPushNotificationHistoryList()
        fun openInformation(information: Information)
        fun openExternalSiteLink()
        fun openAnnouncementLink()
        fun onSearchTrainRequested(request: Int?)
    }

    companion object {
        private const val ARG_MENU = "arg_menu_view_model"
        private const val ARG_RESERVE_LIST = "arg_reserve_list_view_model"
        private const val ARG_AD_CONTROL = "arg_ad_control_view_model"
        private const val ARG_PUSH_HISTORY = "arg_push_notification_history_info_view_model"
        private const val ARG_CREDENTIAL_TYPE = "arg_credential_type"
        private const val ARG_CHECK_PUSH_CONTROL = "arg_should_check_push_notification_control"
        private const val ARG_EXTRA_ERROR_TYPE = "arg_extra_error_type"
        private const val ARG_ACTIVE_ADS = "arg_active_ads_info"
        private const val REQUEST_POST_NOTIFICATIONS = 100

        fun newInstance(
            menuViewModel: MenuViewModel,
            reserveListViewModel: ReserveListViewModel,
            adControlViewModel: AdControlViewModel?,
            pushNotificationHistoryInfoViewModel: PushNotificationHistoryInfoViewModel?,
            credentialType: CredentialType,
            shouldCheckPushNotificationControl: Boolean,
            extraErrorType: ExtraErrorType,
            activeAdsInfo: Array<MelvalorAdInfo>?
        ): DashBoardFragment = DashBoardFragment().apply {
            // Null view models are stored as null values. The ad array is copied into an
            // ArrayList, which onViewCreated reads back with an unchecked cast and turns into an
            // array again.
            arguments = bundleOf(
                ARG_MENU to menuViewModel,
                ARG_RESERVE_LIST to reserveListViewModel,
                ARG_AD_CONTROL to adControlViewModel,
                ARG_PUSH_HISTORY to pushNotificationHistoryInfoViewModel,
                ARG_CREDENTIAL_TYPE to credentialType,
                ARG_CHECK_PUSH_CONTROL to shouldCheckPushNotificationControl,
                ARG_EXTRA_ERROR_TYPE to extraErrorType,
                ARG_ACTIVE_ADS to activeAdsInfo?.let { ArrayList(it.asList()) }
            )
        }

        /**
         * The banner text for an error carried back to the dashboard; null shows no banner. Only
         * a smart EX member can renew the card in the app, so the expired-card text differs.
         */
        fun errorBannerMessage(context: Context, extraErrorType: ExtraErrorType, credentialType: CredentialType): String? =
            when (extraErrorType) {
                // The when covers every ExtraErrorType, so a new value needs a case here before
                // this compiles.
                ExtraErrorType.NONE -> null
                // For example, CREDIT_CARD_EXPIRED with SMART_EX gives
                // dashboard_error_credit_card_expired_smart_ex; any other credential type gives
                // the plain text.
                ExtraErrorType.CREDIT_CARD_EXPIRED -> context.getString(
                    if (credentialType == CredentialType.SMART_EX) R.string.dashboard_error_credit_card_expired_smart_ex
                    else R.string.dashboard_error_credit_card_expired
                )
                ExtraErrorType.RESERVATION_LIMIT -> context.getString(R.string.dashboard_error_reservation_limit)
            }
    }

    private var _binding: FragmentDashboardBinding? = null
    private val binding get() = _binding!!
    private var listener: OnDashBoardListener? = null

    /**
     * Each lazy reads and casts its argument once, on first access, which must come after the
     * arguments are set. A missing non-null key throws at that point.
     */
    private val menuViewModel by lazy { requireArguments().getSerializable(ARG_MENU) as MenuViewModel }
    private val reserveListViewModel by lazy { requireArguments().getSerializable(ARG_RESERVE_LIST) as ReserveListViewModel }
    /**
     * Nullable, because newInstance accepts null; updateAds then shows no ads at all.
     */
    private val adControlViewModel by lazy { requireArguments().getSerializable(ARG_AD_CONTROL) as AdControlViewModel? }
    private val pushHistoryViewModel by lazy {
        requireArguments().getSerializable(ARG_PUSH_HISTORY) as PushNotificationHistoryInfoViewModel?
    }
    private val credentialType by lazy { requireArguments().getSerializable(ARG_CREDENTIAL_TYPE) as CredentialType }
    private val extraErrorType by lazy { requireArguments().getSerializable(ARG_EXTRA_ERROR_TYPE) as ExtraErrorType }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnDashBoardListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentDashboardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()

        val banner = errorBannerMessage(context, extraErrorType, credentialType)
        // The text is set even when null, which only empties the hidden view.
        binding.errorBannerText.visibility = if (banner == null) View.GONE else View.VISIBLE
        binding.errorBannerText.text = banner

        val topInformation = menuViewModel.topInformation
        binding.topInformationText.visibility = if (topInformation == null) View.GONE else View.VISIBLE
        binding.topInformationText.text = topInformation?.title
        binding.topInformationText.setOnClickListener { listener?.openTopInformation() }

        // Cleared before refilling, so only the current informationList appears, as one tappable
        // TextView per notice in list order.
        binding.informationListLayout.removeAllViews()
        menuViewModel.informationList.forEach { information ->
            binding.informationListLayout.addView(TextView(context).apply {
                text = information.title
                // Each row hands its own Information object to the host.
                setOnClickListener { listener?.openInformation(information) }
            })
        }
        // The all-notices button is hidden when there is nothing to list.
        binding.informationListButton.visibility =
            if (menuViewModel.informationList.isEmpty()) View.GONE else View.VISIBLE
        binding.informationListButton.setOnClickListener { listener?.openInformationList() }

        // The format string receives the number of tickets; for example, 3 when tickets has three
        // entries.
        binding.reserveListButton.text = getString(R.string.dashboard_reserve_list, reserveListViewModel.tickets.size)
        binding.reserveListButton.setOnClickListener { listener?.openReserveListScreen() }
        // A tap on the plain search button passes null as the request.
        binding.trainSearchButton.setOnClickListener { listener?.onSearchTrainRequested(null) }
        binding.customSearchButton.visibility = if (menuViewModel.isCustomSearchAvailable) View.VISIBLE else View.GONE
        binding.customSearchButton.setOnClickListener { listener?.openCustomSearch() }
        // A null push history view model counts as 0.
        binding.pushNotificationHistoryButton.text =
            getString(R.string.dashboard_push_notification_history, pushHistoryViewModel?.historyCount ?: 0)
        binding.pushNotificationHistoryButton.setOnClickListener { listener?.openPushNotificationHistoryList() }
        binding.accountButton.setOnClickListener { listener?.openAccountScreen() }
        binding.externalSiteLinkButton.setOnClickListener { listener?.openExternalSiteLink() }
        binding.announcementLinkButton.setOnClickListener { listener?.openAnnouncementLink() }

        // The element type cannot be checked at runtime; newInstance wrote this list from
        // MelvalorAdInfo entries.
        @Suppress("UNCHECKED_CAST")
        val activeAds = requireArguments().getSerializable(ARG_ACTIVE_ADS) as ArrayList<MelvalorAdInfo>?
        activeAds?.let { updateAds(it.toTypedArray()) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this point, ads pushed through updateAds are ignored, because that method checks
        // _binding.
        _binding = null
    }

    /**
     * Shows each article in its slot, in slot order. Articles for a slot the ad control leaves off
     * are not shown.
     */
    fun updateAds(adsInfo: Array<MelvalorAdInfo>) {
        // The host may call this at any time. With no view, before onCreateView or after
        // onDestroyView, the call is dropped and the ads are not kept for later.
        val binding = _binding ?: return
        binding.adsLayout.removeAllViews()
        // For example, articles in slots 3, 1 and 2 with slot 2 disabled show as slot 1 then slot
        // 3. An article is also removed when adControlViewModel is null or does not enable its
        // slot.
        adsInfo
            .filter { adControlViewModel?.isSlotEnabled(it.slot) == true }
            .sortedBy { it.slot }
            .forEach { ad ->
                binding.adsLayout.addView(TextView(requireContext()).apply {
                    text = ad.title
                    // A null or empty linkUrl leaves the text without a tap action; otherwise the
                    // URL opens through an ACTION_VIEW intent.
                    ad.linkUrl?.takeIf { it.isNotEmpty() }?.let { url ->
                        setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
                    }
                })
            }
    }

    /**
     * A forced update only offers the store and cannot be dismissed. A recommended one may be
     * put off, which ends the startup chain like [onUpdateNotRequired].
     */
    fun showUpdateDialog(activity: Activity, isForceUpdate: Boolean) {
        // Not cancelable, so the only ways out are its buttons.
        val builder = AlertDialog.Builder(activity)
            .setMessage(if (isForceUpdate) R.string.dashboard_force_update_message else R.string.dashboard_recommended_update_message)
            .setCancelable(false)
            .setPositiveButton(R.string.dashboard_update) { _, _ ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
                // For a forced update, this activity and those below it in its task are finished,
                // so the app is not used without updating.
                if (isForceUpdate) activity.finishAffinity()
            }
        if (!isForceUpdate) {
            builder.setNegativeButton(R.string.dashboard_update_later) { _, _ -> onUpdateNotRequired() }
        }
        builder.show()
    }

    /**
     * The last step of the startup chain: only now, with no other dialog open, is the
     * notification permission asked for, and only when the host asked for the check.
     */
    fun onUpdateNotRequired() {
        if (!requireArguments().getBoolean(ARG_CHECK_PUSH_CONTROL)) return
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); below that, no
        // request is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.POST_NOTIFICATIONS)
            == PackageManager.PERMISSION_GRANTED
        ) return
        // Fragment.requestPermissions is deprecated but still delivers the answer to this fragment
        // under REQUEST_POST_NOTIFICATIONS.
        @Suppress("DEPRECATION")
        requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_POST_NOTIFICATIONS)
    }
}
