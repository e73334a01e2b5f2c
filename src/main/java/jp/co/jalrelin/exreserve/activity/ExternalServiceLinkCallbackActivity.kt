package jp.co.jalrelin.exreserve.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import com.google.gson.Gson
import java.nio.charset.Charset
import jp.co.jalrelin.exreserve.App
import jp.co.jalrelin.exreserve.extension.isValueUsedBefore
import jp.co.jalrelin.exreserve.model.AppLinkTrustHosts
import jp.co.jalrelin.exreserve.model.retrofit.ApiResponseBase
import jp.co.jalrelin.exreserve.model.retrofit.response.ExternalIdAuthApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.ExternalIdLinkApiResponse

/**
 * Receives app-link callbacks from the external login and linking web flows, passes the decoded
 * response to the screen waiting for it, and always finishes.
 */
class ExternalServiceLinkCallbackActivity : BaseActivity() {
    enum class CallbackType(val pathSegment: String) {
        LOGIN("external_service_auth"),
        LINKING("external_service_link"),
        ;

        companion object {
            fun fromUri(appLinkUri: Uri): CallbackType? {
                val path = appLinkUri.path ?: return null
                return CallbackType.entries.firstOrNull {
                    // Matches "/RSV_P/external_service_auth" exactly, or with a prefix such as
                    // "/RSV_P/p1/external_service_auth". The pattern must cover the whole path,
                    // and ".*" may span several segments.
                    path == "/RSV_P/${it.pathSegment}" || path.matches(Regex("/RSV_P/p.*/${it.pathSegment}"))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.injectExternalServiceLinkCallbackActivity(this)
        handleCallbackIntent()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that handleCallbackIntent parses the new callback, not the
        // one that created the activity.
        setIntent(intent)
        handleCallbackIntent()
    }

    private fun handleCallbackIntent() {
        // Any failure while parsing, such as bad Base64 or bad JSON, becomes null, so nothing is
        // routed.
        val apiResponse = try {
            parseCallbackResponse(intent)
        } catch (e: Throwable) {
            null
        }
        routeCallbackResponse(apiResponse)
        finish()
    }

    private fun parseCallbackResponse(resultIntent: Intent?): ApiResponseBase? {
        // Rejected in turn: anything but VIEW, an invalid intent, a missing URI, or an untrusted
        // host.
        if (resultIntent == null || resultIntent.action != Intent.ACTION_VIEW) {
            return null
        }
        if (resultIntent.isValueUsedBefore()) {
            return null
        }
        val appLinkUri = resultIntent.data ?: return null
        if (!AppLinkTrustHosts.isTrustedUri(appLinkUri)) {
            return null
        }

        return when (CallbackType.fromUri(appLinkUri)) {
            CallbackType.LOGIN -> {
                decodeResponse(appLinkUri, ExternalIdAuthApiResponse::class.java)
            }
            CallbackType.LINKING -> {
                decodeResponse(appLinkUri, ExternalIdLinkApiResponse::class.java)
            }
            else -> {
                null
            }
        }
    }

    private fun <T : ApiResponseBase>decodeResponse(
        appLinkUri: Uri,
        responseClass: Class<T>
    ): T {
        // The "json" parameter carries Base64 (DEFAULT flags) of UTF-8 JSON. A missing parameter
        // throws, and handleCallbackIntent catches it.
        val encodedJson = appLinkUri.getQueryParameter("json")
        val jsonString =  String(
            Base64.decode(encodedJson, Base64.DEFAULT),
            Charset.forName("UTF-8")
        )
        return Gson().fromJson(jsonString, responseClass)
    }

    private fun routeCallbackResponse(apiResponse: ApiResponseBase?) {
        val app = application as App? ?: return
        val currentActivity = app.currentActivity

        // With no foreground activity, the login screen opens without the response, so a parsed
        // response is dropped.
        if (currentActivity == null) {
            openLoginScreen(null)
            return
        }

        when(apiResponse) {
            is ExternalIdAuthApiResponse -> {
                // The response is delivered only to a login screen that is waiting for it.
                // Otherwise it is ignored.
                if (currentActivity is LoginActivity &&
                    currentActivity.isWaitingForExternalIdLogin()) {
                    openLoginScreen(apiResponse)
                }
            }
            is ExternalIdLinkApiResponse -> {
                if (currentActivity is ExternalServiceLinkActivity &&
                    currentActivity.waitingForCallbackFromAuthWeb) {
                    openLinkingScreen(apiResponse)
                }
            }
            else -> {
                // do nothing
            }
        }
    }

    private fun openLoginScreen(externalIdAuthResponse: ExternalIdAuthApiResponse?) {
        val intent = if (externalIdAuthResponse == null) {
            LoginActivity.createIntent(this)
        } else {
            LoginActivity.newInstanceForExternalIdLogin(this, externalIdAuthResponse)
        }
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance through onNewIntent and closes the
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }

    private fun openLinkingScreen(externalIdLinkApiResponse: ExternalIdLinkApiResponse) {
        val intent = ExternalServiceLinkActivity.createLinkIntent(
            context = this,
            externalIdLinkApiResponse = externalIdLinkApiResponse
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }
}
