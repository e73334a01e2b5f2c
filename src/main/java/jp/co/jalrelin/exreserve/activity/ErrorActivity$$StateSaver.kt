/*
 * Copies ErrorActivity's navigatorError into a Bundle on save and reads it back on restore, both
 * as a Serializable under the same "NavigatorError" key through one InjectionHelper.
 */
package jp.co.jalrelin.exreserve.activity

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

import jp.co.jalrelin.exreserve.model.navigation.NavigatorError

open class `ErrorActivity$$StateSaver`<T:ErrorActivity>:Injector.Object<T>() {
	override fun restore(target:T, source:Bundle) {
		target.navigatorError = HELPER.getSerializable<NavigatorError>(source, "NavigatorError")
	}
	
	override fun save(target:T, destination:Bundle) {
		HELPER.putSerializable(destination, "NavigatorError", target.navigatorError)
	}
	
	companion object {
		/**
		 * No bundlers are registered, so the field goes only through the helper's Serializable
		 * methods.
		 */
		private val BUNDLERS = HashMap<String, Bundler<*>>()
		private val HELPER = InjectionHelper("jp.co.jalrelin.exreserve.activity.ErrorActivity${'$'}${'$'}StateSaver", BUNDLERS)
	}
}
