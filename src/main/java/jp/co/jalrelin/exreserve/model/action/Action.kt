package jp.co.jalrelin.exreserve.model.action

import java.io.Serializable
import jp.co.jalrelin.exreserve.model.retrofit.ApiRequestBase

/**
 * 次の画面へ進むために送るリクエスト
 *
 * @param apiRequest 送るリクエスト
 * @param confirmPage 確認画面へ進むリクエストかどうか
 */
open class Action(
    val apiRequest: ApiRequestBase,
    val confirmPage: Boolean = false
) : Serializable
