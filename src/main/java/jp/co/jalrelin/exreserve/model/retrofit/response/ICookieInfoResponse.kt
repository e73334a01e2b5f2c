/*
 * Lets code read the device cookie from AuthApiResponse or SignUpApiResponse through one type.
 */
package jp.co.jalrelin.exreserve.model.retrofit.response

import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.CookieInfo

/**
 * リスクベース認証の端末クッキーを返すレスポンス
 */
interface ICookieInfoResponse {
    val cookieInfo: CookieInfo?
}
