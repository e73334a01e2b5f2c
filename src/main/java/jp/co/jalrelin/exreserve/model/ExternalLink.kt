/*
 * Supplies fixed external page URLs, choosing each by the app binary, the locale's language or the
 * credential type.
 */
package jp.co.jalrelin.exreserve.model

import java.util.Locale
import jp.co.jalrelin.exreserve.model.config.Binary
import jp.co.jalrelin.exreserve.model.enums.CredentialType

object ExternalLink {

    val privacyPolicyUrl: String
        get() {
            // Only FOREIGN_ANDROID gets the English booking policy page; every other binary gets
            // the railway privacy page.
            return if (Binary.currentBinary() != Binary.FOREIGN_ANDROID) {
                "http://railway.example/privacy/index.html"
            } else {
                "https://booking.example/en/policy/"
            }
        }

    object FunctionList {
        fun functionListUrl(locale: Locale, credentialType: CredentialType): String {
            // Only the language is compared, so any Japanese locale takes the first branch
            // whatever its country, and for non-Japanese locales the credential type is ignored.
            return when {
                // 日本語の時は現在の利用サービス別のリンク
                locale.language == Locale.JAPANESE.language -> {
                    when (credentialType) {
                        // Within Japanese, SMART_EX gets its own top page and every other type
                        // shares the express booking page.
                        CredentialType.SMART_EX ->
                            "https://booking.example/top.php"
                        else ->
                            "https://express-booking.example/sph/"
                    }
                }
                // 外国人用
                else -> "https://booking.example/en/"
            }
        }
    }

    object TrafficInfoCentralAndWest {
        fun centralAndWestTrafficInfoUrl(locale: Locale): String {
            // Same language-only check: Japanese locales get the Japanese page, all others the
            // English one.
            return when {
                // 日本語の時は日本語ページ
                locale.language == Locale.JAPANESE.language ->
                    "https://traininfo.railway.example/shinkansen/sp/ja/index.html"
                // 外国人用
                else -> "https://traininfo.railway.example/shinkansen/sp/en/index.html"
            }
        }
    }

    object TrafficInfoKyushu {
        fun kyushuTrafficInfoUrl(locale: Locale): String {
            return when {
                // 日本語の時は日本語ページ
                locale.language == Locale.JAPANESE.language ->
                    "https://www.jrkyushu.co.jp/trains/info/"
                // 英語
                else -> "https://www.jrkyushu.co.jp/english/"
            }
        }
    }
}
