/*
 * Copies the three @State view models of PushNotificationHistoryListActivity into a Bundle and
 * back as Serializable values under fixed string keys, using the state library's InjectionHelper.
 * save and restore must use the same key for each field so that restoring finds what was saved.
 */
package jp.co.jalrelin.exreserve.activity

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

import java.util.HashMap

import jp.co.jalrelin.exreserve.viewmodel.menu.MenuViewModel
import jp.co.jalrelin.exreserve.viewmodel.push_notification.PushNotificationHistoryInfoViewModel
import jp.co.jalrelin.exreserve.viewmodel.reservelist.ReserveListViewModel

open class `PushNotificationHistoryListActivity$$StateSaver`<T : PushNotificationHistoryListActivity> : Injector.Object<T>() {
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The helper is named after this class; BUNDLERS stays empty because no field here uses a
         * custom bundler.
         */
        private val HELPER = InjectionHelper("jp.co.jalrelin.exreserve.activity.PushNotificationHistoryListActivity\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        // no super method

        HELPER.putSerializable(state, "MenuViewModel", target.menuViewModel)
        HELPER.putSerializable(state, "PushNotificationHistoryInfoViewModel", target.pushNotificationHistoryInfoViewModel)
        HELPER.putSerializable(state, "ReserveListViewModel", target.reserveListViewModel)
    }

    /**
     * Each value is cast back to its nullable type, so a field saved as null is restored as null.
     */
    override fun restore(target: T, state: Bundle) {
        // no super method

        target.menuViewModel = HELPER.getSerializable(state, "MenuViewModel") as MenuViewModel?
        target.pushNotificationHistoryInfoViewModel = HELPER.getSerializable(state, "PushNotificationHistoryInfoViewModel") as PushNotificationHistoryInfoViewModel?
        target.reserveListViewModel = HELPER.getSerializable(state, "ReserveListViewModel") as ReserveListViewModel?
    }
}
