package jp.co.jalrelin.exreserve.activity

import android.os.Bundle

import javax.inject.Inject

import jp.co.jalrelin.exreserve.manager.ActionBarManager
import jp.co.jalrelin.exreserve.model.config.AppConfig

/**
 * The push notification activity the manifest and DaggerAppComponent name: a BaseRegisterActivity
 * that also gets the app config and the action bar manager. Nothing in the app starts it, so it
 * holds only what its injection sets.
 */
class PushNotificationActivity : BaseRegisterActivity() {

    @Inject
    lateinit var appConfig: AppConfig

    @Inject
    lateinit var actionBarManager: ActionBarManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.injectPushNotificationActivity(this)
    }
}
