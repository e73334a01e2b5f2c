package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import java.io.Serializable

/**
 * リスクベース認証の端末クッキーと有効期限
 */
class CookieInfo(
    val cookieData: String?,
    val cookieDataLimit: String?
) : Serializable
