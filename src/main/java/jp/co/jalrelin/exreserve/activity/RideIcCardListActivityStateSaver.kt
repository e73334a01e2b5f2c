/*
 * Saves the three @State view model fields of RideIcCardListActivity into a Bundle and restores
 * them from it. save writes each field as a Serializable under a fixed string key, and restore
 * reads the same keys back. The keys must therefore stay identical on both sides.
 */
package jp.co.jalrelin.exreserve.activity

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

import java.io.Serializable
import java.util.HashMap

import jp.co.jalrelin.exreserve.viewmodel.menu.MenuViewModel
import jp.co.jalrelin.exreserve.viewmodel.reservelist.ReserveListViewModel
import jp.co.jalrelin.exreserve.viewmodel.ride_ic_card.RideIcCardViewModel

// The state library finds this class by its name
class `RideIcCardListActivity$$StateSaver`<T : RideIcCardListActivity> : Injector.Object<T>() {

    companion object {
        private val BUNDLERS: MutableMap<String, Bundler<*>> = HashMap()
        private val HELPER: InjectionHelper = InjectionHelper(
            "jp.co.jalrelin.exreserve.activity.RideIcCardListActivity\$\$StateSaver", BUNDLERS
        )
    }

    override fun save(target: T, state: Bundle) {
        HELPER.putSerializable(state, "MenuViewModel", target.menuViewModel)
        HELPER.putSerializable(state, "ReserveListViewModel", target.reserveListViewModel)
        HELPER.putSerializable(state, "rideIcCardViewModel", target.rideIcCardViewModel)
    }

    /**
     * The rideIcCardViewModel cast is non-null, so a bundle without that key throws on restore.
     * The other two fields may come back null.
     */
    override fun restore(target: T, state: Bundle) {
        target.menuViewModel = HELPER.getSerializable<Serializable>(state, "MenuViewModel") as MenuViewModel?
        target.reserveListViewModel = HELPER.getSerializable<Serializable>(
            state, "ReserveListViewModel"
        ) as ReserveListViewModel?
        target.rideIcCardViewModel = HELPER.getSerializable<Serializable>(
            state, "rideIcCardViewModel"
        ) as RideIcCardViewModel
    }
}
