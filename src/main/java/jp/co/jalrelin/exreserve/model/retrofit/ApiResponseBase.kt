package jp.co.jalrelin.exreserve.model.retrofit

/**
 * APIレスポンスBody
 */
open class ApiResponseBase : CHResponse() {
    var resultCode: Int? = null
    var messageId: String? = null
    var sorry: String? = null
    var systemDate: String? = null
    var systemTime: String? = null
    var note: String? = null
    var retButtonDisplayFlag: String? = null
    var menuButtonDisplayFlag: String? = null
    var endButtonDisplayFlag: String? = null
    /** The outside page the member is sent to (partner site, announcement, mobility service). */
    var linkUrl: String? = null
}
