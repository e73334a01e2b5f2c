/*
 * Saves and restores one value for ReserveInfoActivity across recreation: its
 * reserveListViewModel, stored as a Serializable in the state bundle through the library's
 * InjectionHelper. save and restore must use the same key, or restore finds nothing.
 */
package jp.co.jalrelin.exreserve.activity

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

import java.io.Serializable
import java.util.HashMap

import jp.co.jalrelin.exreserve.viewmodel.reservelist.ReserveListViewModel

// The state library finds this class by its name
class `ReserveInfoActivity$$StateSaver`<T : ReserveInfoActivity> : Injector.Object<T>() {

    companion object {
        /**
         * No custom bundlers are registered, so this map stays empty.
         */
        private val BUNDLERS: MutableMap<String, Bundler<*>> = HashMap()
        private val HELPER: InjectionHelper = InjectionHelper(
            "jp.co.jalrelin.exreserve.activity.ReserveInfoActivity\$\$StateSaver", BUNDLERS
        )
    }

    /** reserveListViewModel is set in onCreate from the launch extras before any save. */
    override fun save(target: T, state: Bundle) {
        // This writes under the same key that restore reads.
        HELPER.putSerializable(state, "ReserveListViewModel", target.reserveListViewModel)
    }

    override fun restore(target: T, state: Bundle) {
        // If the key is absent, the null that comes back cannot be cast to the non-null type. The
        // cast then throws.
        target.reserveListViewModel =
            HELPER.getSerializable<Serializable>(state, "ReserveListViewModel") as ReserveListViewModel
    }
}
