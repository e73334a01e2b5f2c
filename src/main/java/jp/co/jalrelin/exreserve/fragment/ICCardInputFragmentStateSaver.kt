/*
 * Saves and restores the two @State fields of ICCardInputFragment in a Bundle. save and restore
 * use the same two keys, "CheckedRegisterIC" and "Correct", which must stay identical for a
 * restore to find the saved values.
 */
package jp.co.jalrelin.exreserve.fragment

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

class `ICCardInputFragment$$StateSaver`<T : ICCardInputFragment> : Injector.Object<T>() {
    /**
     * Each field is overwritten from the Bundle through the shared HELPER.
     */
    override fun restore(target: T, state: Bundle) {
        val injector = HELPER
        target.isCheckedRegisterIC = injector.getBoolean(state, "CheckedRegisterIC")
        target.isCorrect = injector.getBoolean(state, "Correct")
    }

    override fun save(target: T, state: Bundle) {
        val injector = HELPER
        injector.putBoolean(state, "CheckedRegisterIC", target.isCheckedRegisterIC)
        injector.putBoolean(state, "Correct", target.isCorrect)
    }

    companion object {
        /**
         * Stays empty, since both saved fields are plain Booleans that need no custom bundler.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper(
            "jp.co.jalrelin.exreserve.fragment.ICCardInputFragment\$\$StateSaver",
            BUNDLERS
        )
    }
}
