/*
 * Saves and restores waitingForCallbackFromAuthWeb under one fixed bundle key, so the pending
 * browser-callback flag survives activity recreation.
 */
package jp.co.jalrelin.exreserve.activity

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

import java.util.HashMap

class `ExternalServiceLinkActivity$$StateSaver`<T : ExternalServiceLinkActivity> : Injector.Object<T>() {

    override fun restore(target: T, savedInstanceState: Bundle?) {
        target.waitingForCallbackFromAuthWeb = HELPER.getBoolean(savedInstanceState, "WaitingForCallbackFromAuthWeb")
    }

    override fun save(target: T, outState: Bundle?) {
        HELPER.putBoolean(outState, "WaitingForCallbackFromAuthWeb", target.waitingForCallbackFromAuthWeb)
    }

    companion object {
        /**
         * Stays empty because the only saved field is a Boolean, which HELPER stores directly.
         */
        private val BUNDLERS: MutableMap<String, Bundler<*>> = HashMap()

        private val HELPER = InjectionHelper(
            ExternalServiceLinkActivity::class.java.name + "\$\$StateSaver",
            BUNDLERS
        )
    }

}
