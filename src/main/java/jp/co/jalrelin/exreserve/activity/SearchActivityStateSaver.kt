/*
 * Saves six fields of a SearchActivity into a Bundle and restores them, each under its own string
 * key through the shared InjectionHelper. The menu view model and the search parameter are read
 * back through nullable casts. The three search view models and the current flow are cast to
 * non-null types, so restore depends on those four having been saved with values.
 */
package jp.co.jalrelin.exreserve.activity

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

import java.io.Serializable
import java.util.HashMap

import jp.co.jalrelin.exreserve.model.parameter.BaseSearchParameter
import jp.co.jalrelin.exreserve.model.reservation.ReserveFlowState
import jp.co.jalrelin.exreserve.viewmodel.menu.MenuViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainNonReservedSeatSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainNumberSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainTimeSearchViewModel

// The state library finds this class by its name
class `SearchActivity$$StateSaver`<T : SearchActivity> : Injector.Object<T>() {

    companion object {
        /**
         * Nothing is added to this map here, so no custom bundlers are used.
         */
        private val BUNDLERS: MutableMap<String, Bundler<*>> = HashMap()
        private val HELPER: InjectionHelper = InjectionHelper(
            "jp.co.jalrelin.exreserve.activity.SearchActivity\$\$StateSaver", BUNDLERS
        )
    }

    /**
     * The three search view models are set in onCreate from the launch extras, so they are
     * initialized whenever the activity saves its state.
     */
    override fun save(target: T, state: Bundle) {
        // Each key written here is read back under the same string in restore; changing one side
        // alone breaks the pairing.
        HELPER.putSerializable(state, "MenuViewModel", target.menuViewModel)
        HELPER.putSerializable(state, "SearchParameter", target.searchParameter)
        HELPER.putSerializable(state, "TrainTimeSearchViewModel", target.trainTimeSearchViewModel)
        HELPER.putSerializable(state, "TrainNumberSearchViewModel", target.trainNumberSearchViewModel)
        HELPER.putSerializable(state, "TrainNonReservedSeatSearchViewModel", target.trainNonReservedSeatSearchViewModel)
        HELPER.putSerializable(state, "CurrentFlow", target.currentFlow)
    }

    override fun restore(target: T, state: Bundle) {
        // The first two reads use nullable casts, so a value saved as null comes back as null.
        target.menuViewModel = HELPER.getSerializable<Serializable>(state, "MenuViewModel") as MenuViewModel?
        target.searchParameter = HELPER.getSerializable<Serializable>(state, "SearchParameter") as BaseSearchParameter?
        target.trainTimeSearchViewModel =
            HELPER.getSerializable<Serializable>(state, "TrainTimeSearchViewModel") as TrainTimeSearchViewModel
        target.trainNumberSearchViewModel =
            HELPER.getSerializable<Serializable>(state, "TrainNumberSearchViewModel") as TrainNumberSearchViewModel
        target.trainNonReservedSeatSearchViewModel =
            HELPER.getSerializable<Serializable>(state, "TrainNonReservedSeatSearchViewModel") as TrainNonReservedSeatSearchViewModel
        // currentFlow is also cast to a non-null type, so, like the three view models above, it
        // must have been saved with a value or this cast throws.
        target.currentFlow = HELPER.getSerializable<Serializable>(state, "CurrentFlow") as ReserveFlowState
    }
}
