/*
 * Writes nine @State fields of DashBoardActivity into a Bundle in save and reads them back in
 * restore, with one fixed string key per field. Both methods go through one shared
 * InjectionHelper, and each key in restore must match the key used in save. Serializable values
 * are cast back to their declared nullable types.
 */
package jp.co.jalrelin.exreserve.activity

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import java.util.HashMap
import jp.co.jalrelin.exreserve.manager.MelvalorAdInfo
import jp.co.jalrelin.exreserve.model.navigation.ExtraErrorType
import jp.co.jalrelin.exreserve.viewmodel.menu.AdControlViewModel
import jp.co.jalrelin.exreserve.viewmodel.menu.MenuViewModel
import jp.co.jalrelin.exreserve.viewmodel.push_notification.PushNotificationHistoryInfoViewModel
import jp.co.jalrelin.exreserve.viewmodel.reservelist.ReserveListViewModel

/**
 * The type parameter lets the saver serve DashBoardActivity or any subclass, and it only touches
 * the fields declared there.
 */
class `DashBoardActivity$$StateSaver`<T : DashBoardActivity> : Injector.Object<T>() {
  companion object {
    /**
     * No custom bundlers are registered, so every field is stored as a plain serializable or
     * boolean.
     */
    private val BUNDLERS: MutableMap<String, Bundler<*>> = HashMap<String, Bundler<*>>()

    private val HELPER: InjectionHelper =
        InjectionHelper("jp.co.jalrelin.exreserve.activity.DashBoardActivity\$\$StateSaver",
        BUNDLERS)
  }

  /**
   * Assigns every field from the bundle; the array cast relies on save having stored an
   * Array<MelvalorAdInfo> under the same key.
   */
  override fun restore(target: T, state: Bundle) {
    target.activeAdsInfo =
        HELPER.getSerializable(state, "ActiveAdsInfo") as Array<MelvalorAdInfo>?
    target.adViewModel =
        HELPER.getSerializable(state, "AdViewModel") as AdControlViewModel?
    target.extraErrorType =
        HELPER.getSerializable(state, "ExtraErrorType") as ExtraErrorType?
    target.hasBeenShownUpdateContents = HELPER.getBoolean(state, "HasBeenShownUpdateContents")
    // The key "FirstLogin" differs from the property name and must match the key used in save.
    target.isFirstLogin = HELPER.getBoolean(state, "FirstLogin")
    target.isScheduledFetchAdsAtNextOnStart = HELPER.getBoolean(state,
        "ScheduledFetchAdsAtNextOnStart")
    target.menuViewModel =
        HELPER.getSerializable(state, "MenuViewModel") as MenuViewModel?
    target.pushNotificationHistoryInfoViewModel =
        HELPER.getSerializable(state, "PushNotificationHistoryInfoViewModel") as
        PushNotificationHistoryInfoViewModel?
    target.reserveListViewModel =
        HELPER.getSerializable(state, "ReserveListViewModel") as ReserveListViewModel?
  }

  /**
   * Mirrors restore key for key; a renamed key on one side only would restore that field as
   * missing.
   */
  override fun save(target: T, state: Bundle) {
    HELPER.putSerializable(state, "ActiveAdsInfo", target.activeAdsInfo)
    HELPER.putSerializable(state, "AdViewModel", target.adViewModel)
    HELPER.putSerializable(state, "ExtraErrorType", target.extraErrorType)
    HELPER.putBoolean(state, "HasBeenShownUpdateContents", target.hasBeenShownUpdateContents)
    HELPER.putBoolean(state, "FirstLogin", target.isFirstLogin)
    HELPER.putBoolean(state, "ScheduledFetchAdsAtNextOnStart",
        target.isScheduledFetchAdsAtNextOnStart)
    HELPER.putSerializable(state, "MenuViewModel", target.menuViewModel)
    HELPER.putSerializable(state, "PushNotificationHistoryInfoViewModel",
        target.pushNotificationHistoryInfoViewModel)
    HELPER.putSerializable(state, "ReserveListViewModel", target.reserveListViewModel)
  }
}
