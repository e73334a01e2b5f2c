/*
 * Saves and restores TrainSearchFragment's @State field trainSearchCommonParameter through the
 * Evernote Android-State library, writing the whole object into the Bundle as one Serializable
 * under the fixed key "TrainSearchCommonParameter".
 */
package jp.co.jalrelin.exreserve.fragment.reserve

import android.os.Bundle
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

class `TrainSearchFragment$$StateSaver`<T : TrainSearchFragment> : Injector.Object<T>() {

    override fun restore(target: T, savedInstanceState: Bundle) {
        // The key must match the one used in save; if the helper returns null, the non-null cast
        // throws rather than assigning.
        target.trainSearchCommonParameter = HELPER.getSerializable(
                savedInstanceState,
                "TrainSearchCommonParameter")
                as TrainSearchFragment.TrainSearchCommonParameter
    }

    override fun save(target: T, savedInstanceState: Bundle) {
        HELPER.putSerializable(
                savedInstanceState,
                "TrainSearchCommonParameter",
                target.trainSearchCommonParameter)
    }

    companion object {
        private val HELPER = InjectionHelper(
                "jp.co.jalrelin.exreserve.fragment.reserve."
                        + "TrainSearchFragment\$\$StateSaver", HashMap())
    }

}
