/*
 * Holds the common request body for screen requests, on top of the inherited CHRequest fields. The
 * constructors set the page, action, control and data store IDs and leave every other inherited
 * field at its default. applyResponse copies session and window fields from a previous response
 * into this request, so the next call continues that exchange. The predicates test the current
 * control, page and action ID triple against fixed screens, so their answers change once
 * applyResponse has overwritten the IDs.
 */
package jp.co.jalrelin.exreserve.model.retrofit

import java.io.Serializable
import java.net.URLEncoder

/**
 * APIリクエストBody
 */
@Suppress("MemberVisibilityCanBePrivate")
open class ApiRequestBase: CHRequest, Serializable {

    /**
     * コンストラクタ
     *
     * @param pageId 画面ID
     * @param actionId アクションID
     */
    constructor(
        pageId: String?,
        actionId: String?
    ) : super() {
        this.pageId = pageId
        this.actionId = actionId
    }

    /**
     * Each longer constructor delegates to the shorter one and then sets one more ID, so all three
     * constructors end in the same two-argument setup.
     */
    constructor(
        controlId: String?,
        pageId: String?,
        actionId: String?
    ) : this(pageId, actionId) {
        this.controlId = controlId
    }

    constructor(
        controlId: String?,
        pageId: String?,
        actionId: String?,
        dataStoreId: String?
    ) : this(controlId, pageId, actionId) {
        this.dataStoreId = dataStoreId
    }


    /**
     * 指定された画面はRSWP270AIDA004画面か
     */
    fun isRswp270Aida004Page(): Boolean =
        controlId == "RSWP270Control" &&
            pageId == "RSWP270A101" &&
            actionId == "RSWP270AIDA004"

    /**
     * 指定された画面はRSWP270AIDA2画面か
     */
    fun isRswp270Aida2Page(): Boolean =
        controlId == "RSWP270Control" &&
            (pageId == "RSWP270A101" &&
                actionId == "RSWP270AIDA201" ||
                pageId == "RSWP270A110" &&
                actionId == "RSWP270AIDA202")

    /**
     * Each single-screen predicate needs exact matches on all three IDs; if any of them is null,
     * the result is false.
     */
    fun isRswp270Aida006Page(): Boolean =
        controlId == "RSWP270Control" &&
            pageId == "RSWP270A102" &&
            actionId == "RSWP270AIDA006"

    /**
     * 指定された画面はRSWP200画面か、RSWP230画面か
     */
    fun isRswp200Or230Page(): Boolean =
        if(controlId == "RSWP270Control"){
            // Under the RSWP270Control control ID, this accepts action RSWP200AIDA027 on either of
            // two pages. Any other control ID falls through to the single RSWP230 triple.
            actionId == "RSWP200AIDA027" &&
                ((pageId == "RSWP200A120" ||
                    pageId == "RSWP200A109"))
        }else{
            controlId == "RSWP230Control" &&
                pageId == "RSWP230A103" &&
                actionId == "RSWP230AIDA024"
        }

    fun isRswp120Aida013Page(): Boolean =
        controlId == "RSWP120Control" &&
            pageId == "RSWP120A101" &&
            actionId == "RSWP120AIDA013"

    fun isRswp270Aida603Page(): Boolean =
        controlId == "RSWP270Control" &&
            pageId == "RSWP270A820" &&
            actionId == "RSWP270AIDA603"

    /**
     * レスポンスクラスの値を利用して、リクエストのぱらめーたーを変更
     */
    fun applyResponse(
        response: CHResponse?,
        controlId: String?,
        pageId: String?,
        actionId: String?,
        dataStoreId: String?
    ) {
        // A null response or a null response field becomes an empty string, so every copied field
        // is non-null afterwards.
        this.pageId = response?.pageId ?: ""
        this.dataStoreId = response?.dataStoreId ?: ""
        this.controlId = response?.controlId ?: ""
        // The elvis operator applies to the whole if expression. With prevSeqNo "" and seqNo "5"
        // the result is "5". With prevSeqNo "3" the result is "3". With a null response the result
        // is "0".
        this.seqNo =
            if(!response?.prevSeqNo.isNullOrEmpty()){
                response?.prevSeqNo
        }else{
            response?.seqNo
            } ?: "0"
        this.wid = response?.wid ?: ""
        this.orgWid = response?.orgWid ?: ""
        this.widManager = response?.widManager ?: ""
        this.wbSessionId = response?.wbSessionId ?: ""
        this.preProcess = response?.preProcess ?: ""
        this.timeOutControl = response?.timeOutControl ?: ""
        this.dsbContent = response?.dsbContent ?: ""
        this.widMode = response?.widMode ?: ""
        this.windowName = response?.windowName ?: ""
        this.returnPageInfo = response?.returnPageInfo ?: ""
        this.zzzzz1 = response?.zzzzz1 ?: ""
        this.appSessionId = response?.appSessionID ?: ""
        this.c1 = response?.c1 ?: ""
        this.c2 = response?.c2 ?: ""

        // nullの場合は値を引き継ぐ
        if (controlId != null) this.controlId = controlId
        if (pageId != null) this.pageId = pageId
        // actionId is never read from the response, so a null actionId argument keeps the value
        // the request had before the call.
        if (actionId != null) this.actionId = actionId
        if (dataStoreId != null) this.dataStoreId = dataStoreId
    }

    @Suppress("MemberVisibilityCanBePrivate")
    protected fun urlEncode(value: String?): String? {
        try {
            // URLEncoder encodes a space as "+" and a literal plus as "%2B", so the last replace
            // only turns spaces into "%20". For example, "a b*c" becomes "a%20b%2Ac". Any
            // exception from encoding returns null.
            return URLEncoder.encode(value, "UTF-8") .
                replace("*", "%2A") .
                replace("-", "%2D") .
                replace("+", "%20")
        } catch (e: Exception) {
            return null
        }
    }

    fun isRswp120Aida015Page(): Boolean =
        controlId == "RSWP120Control" &&
            pageId == "RSWP120A101" &&
            actionId == "RSWP120AIDA015"

    fun isRswp270Aida805Page(): Boolean =
        controlId == "RSWP270Control" &&
            pageId == "RSWP270A820" &&
            actionId == "RSWP270AIDA805"
}
