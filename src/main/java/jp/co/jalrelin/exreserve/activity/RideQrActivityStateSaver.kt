/*
 * Copies three nullable fields of a RideQrActivity into a Bundle and back, so they outlast the
 * activity being recreated. save writes each field under a fixed string key through the one
 * InjectionHelper shared by the companion, and restore reads the same keys and casts each value
 * back to its field's type.
 */
package jp.co.jalrelin.exreserve.activity

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

import java.io.Serializable
import java.util.HashMap

import jp.co.jalrelin.exreserve.model.navigation.ExtraErrorType
import jp.co.jalrelin.exreserve.viewmodel.menu.MenuViewModel
import jp.co.jalrelin.exreserve.viewmodel.reservelist.ReserveListViewModel

// The state library finds this class by its name
class `RideQrActivity$$StateSaver`<T : RideQrActivity> : Injector.Object<T>() {

    companion object {
        /**
         * Nothing is added to this map in this class, so no custom bundlers are registered.
         */
        private val BUNDLERS: MutableMap<String, Bundler<*>> = HashMap()
        private val HELPER: InjectionHelper = InjectionHelper(
            "jp.co.jalrelin.exreserve.activity.RideQrActivity\$\$StateSaver", BUNDLERS
        )
    }

    override fun save(target: T, state: Bundle) {
        // Each key written here must equal the one read back in restore, or the value will not be
        // found again under its field.
        HELPER.putSerializable(state, "ExtraErrorType", target.extraErrorType)
        HELPER.putSerializable(state, "MenuViewModel", target.menuViewModel)
        HELPER.putSerializable(state, "ReserveListViewModel", target.reserveListViewModel)
    }

    override fun restore(target: T, state: Bundle) {
        // Each field may come back null, as it may have been null when saved.
        target.extraErrorType = HELPER.getSerializable<Serializable>(state, "ExtraErrorType") as ExtraErrorType?
        target.menuViewModel = HELPER.getSerializable<Serializable>(state, "MenuViewModel") as MenuViewModel?
        target.reserveListViewModel = HELPER.getSerializable<Serializable>(state, "ReserveListViewModel") as ReserveListViewModel?
    }
}
