/*
 * Extended by ApiResponseBase: each field is a nullable String that starts at null, so a field
 * left unset stays null rather than empty.
 */
package jp.co.jalrelin.exreserve.model.retrofit

import java.io.Serializable

/**
 * 各画面のレスポンスに共通するフィールド。ApiRequestBase.applyResponse が次のリクエストへ引き継ぐ。
 */
@Suppress("PropertyName")
open class CHResponse : Serializable {
    var pageId: String? = null
    var dataStoreId: String? = null
    var controlId: String? = null
    /**
     * Kept as text even where a value looks numeric, so no number parsing happens here.
     */
    var seqNo: String? = null
    var prevSeqNo: String? = null
    var wid: String? = null
    var orgWid: String? = null
    var widManager: String? = null
    var wbSessionId: String? = null
    var preProcess: String? = null
    var timeOutControl: String? = null
    var dsbContent: String? = null
    var widMode: String? = null
    var windowName: String? = null
    var returnPageInfo: String? = null
    var zzzzz1: String? = null
    var appSessionID: String? = null
    var c1: String? = null
    var c2: String? = null
}
