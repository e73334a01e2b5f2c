/*
 * Saves CustomSearchActivity's menuViewModel into a Bundle under the key "MenuViewModel" and reads
 * it back as a Serializable, using the state library's InjectionHelper.
 */
package jp.co.jalrelin.exreserve.activity

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

import java.io.Serializable
import java.util.HashMap

import jp.co.jalrelin.exreserve.viewmodel.menu.MenuViewModel

// The state library finds this class by its name
class `CustomSearchActivity$$StateSaver`<T : CustomSearchActivity> : Injector.Object<T>() {

    companion object {
        /**
         * Never filled here, so no custom bundler applies to the saved field.
         */
        private val BUNDLERS: MutableMap<String, Bundler<*>> = HashMap()
        private val HELPER: InjectionHelper = InjectionHelper(
            "jp.co.jalrelin.exreserve.activity.CustomSearchActivity\$\$StateSaver", BUNDLERS
        )
    }

    override fun save(target: T, state: Bundle) {
        HELPER.putSerializable(state, "MenuViewModel", target.menuViewModel)
    }

    override fun restore(target: T, state: Bundle) {
        // The nullable cast lets a missing or null entry restore as null.
        target.menuViewModel = HELPER.getSerializable<Serializable>(state, "MenuViewModel") as MenuViewModel?
    }
}
