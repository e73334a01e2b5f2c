/*
 * Acts as an entry point that shows no screen of its own. Both a fresh launch and a new intent are
 * routed to the login screen, and then this activity finishes. Route-search data in the intent is
 * forwarded only while the first login is incomplete.
 */
package jp.co.jalrelin.exreserve.activity

import android.content.Intent
import android.os.Bundle
import jp.co.jalrelin.exreserve.extension.isEmptyRouteSearchIntent
import jp.co.jalrelin.exreserve.manager.FirstLoginManager
import jp.co.jalrelin.exreserve.model.RouteSearchSiteParameter

class RouteSearchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.injectRouteSearchActivity(this)

        when {
            // intentが無い場合、loginに遷移します
            intent.isEmptyRouteSearchIntent() -> this.routeToLogin(null)
            // 正しいintentがある場合は、遷移先を選択します
            else -> {
                routeToLogin(RouteSearchSiteParameter.fromIntent(intent))
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Repeats the onCreate routing, so a relaunch that reuses this instance is handled the
        // same way.
        when {
            intent.isEmptyRouteSearchIntent() -> { // intentが無い場合、loginに遷移します
                this.routeToLogin(null)
            }
            else -> { // 正しいintentがある場合は、遷移先を選択します
                routeToLogin(
                    RouteSearchSiteParameter
                        .fromIntent(intent)
                )
            }
        }
    }

    private fun routeToLogin(parameter: RouteSearchSiteParameter?) {
        // 遷移意図を持たない起動の場合ログイン画面に遷移する
        val intent = if (parameter == null) {
            LoginActivity.createIntent(this)
        } else {
            when {
                !FirstLoginManager.isFirstLoginCompleted(this) -> {
                    LoginActivity.newInstanceForRouteSearch(this, parameter)
                }
                else -> {
                    // Once the first login is done, the parameter is dropped and a plain login
                    // intent is used.
                    LoginActivity.createIntent(this)
                }
            }
        }.apply {
            // Clear-top with single-top reuses an existing LoginActivity in the task instead of
            // stacking another one.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        startActivity(intent)
        finish()
    }
}
