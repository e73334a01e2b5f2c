package jp.co.jalrelin.exreserve.activity

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

import java.io.Serializable
import java.util.HashMap

import jp.co.jalrelin.exreserve.viewmodel.userinfo.UserInfoViewModel

// The state library finds this class by its name
class `ExIcCardListActivity$$StateSaver`<T : ExIcCardListActivity> : Injector.Object<T>() {

    companion object {
        private val BUNDLERS: MutableMap<String, Bundler<*>> = HashMap()
        private val HELPER: InjectionHelper = InjectionHelper(
            "jp.co.jalrelin.exreserve.activity.ExIcCardListActivity\$\$StateSaver", BUNDLERS
        )
    }

    override fun save(target: T, state: Bundle) {
        HELPER.putSerializable(state, "UserInfoViewModel", target.userInfoViewModel)
    }

    override fun restore(target: T, state: Bundle) {
        // onCreate sets userInfoViewModel before any save, so it is always there to restore.
        target.userInfoViewModel = HELPER.getSerializable<Serializable>(state, "UserInfoViewModel") as UserInfoViewModel
    }
}
