/*
 * Checks whether an app link URI points at one of a fixed set of https hosts, optionally only
 * those of one Service.
 */
package jp.co.jalrelin.exreserve.model

import android.net.Uri
import jp.co.jalrelin.exreserve.model.config.Service

/**
 * Applink 信頼できるURL
 */
object AppLinkTrustHosts {
    data class Host(
            val schemeAndHost: String,
            val serviceType: Service
    )

    private val hosts: List<Host>
        get() {
            return listOf(
                Host("https://service1.railway.example", Service.EXPRESS),
                Host("https://service2.railway.example", Service.SMART_EX)
            )
        }

    fun isTrustedUri(uri: Uri, service: Service? = null): Boolean {
        if (uri.scheme != "https") {
            return false
        }
        // The authority keeps any port or user info and the comparison is an exact string match,
        // so a URI with an explicit port does not match its plain host entry.
        val schemeAndAuth = Uri.Builder()
            .scheme(uri.scheme)
            .authority(uri.authority)
            .toString()

        val trustHosts = hosts.filter { service == null || service == it.serviceType }
        return trustHosts.map { it.schemeAndHost }.contains(schemeAndAuth)
    }
}
