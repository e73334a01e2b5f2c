package jp.co.jalrelin.exreserve.api

import java.net.URI

/**
 * The one setting that points the app's servers at the stand-ins on this machine: the system
 * property "exreserve.server" (e.g. http://127.0.0.1:8080). Unset, every URL stays as written;
 * set, "https://host/path?q" becomes "<setting>/host/path?q", so the hosts written in the code stay
 * and the stand-in tells the servers apart by the first path segment.
 */
object ServerSetting {
    const val PROPERTY = "exreserve.server"

    fun resolve(url: String): String {
        val base = System.getProperty(PROPERTY)?.trimEnd('/') ?: return url
        val uri = URI(url)
        return base + "/" + uri.rawAuthority + (uri.rawPath ?: "") + (uri.rawQuery?.let { "?$it" } ?: "")
    }
}
