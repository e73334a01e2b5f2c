package jp.co.jalrelin.exreserve.model.retrofit

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 各画面のリクエストに共通して必須なフィールド
 */
@Suppress("MemberVisibilityCanBePrivate", "PropertyName")
open class CHRequest @JvmOverloads constructor(
    @SerializedName("_ActionID")       var actionId: String? = null,
    @SerializedName("_PageID")         var pageId: String? = null,
    @SerializedName("_DataStoreID")    var dataStoreId: String? = null,
    @SerializedName("_SeqNo")          var seqNo: String? = null,
    @SerializedName("_ControlID")      var controlId: String? = null,
    @SerializedName("_WID")            var wid: String? = null,
    @SerializedName("_ORGWID")         var orgWid: String? = null,
    @SerializedName("_WIDManager")     var widManager: String? = null,
    @SerializedName("_WBSessionID")    var wbSessionId: String? = null,
    @SerializedName("_preProcess")     var preProcess: String? = null,
    @SerializedName("_TimeOutControl") var timeOutControl: String? = null,
    @SerializedName("_DSBCONTENT")     var dsbContent: String? = null,
    @SerializedName("_WIDMode")        var widMode: String? = null,
    @SerializedName("_WindowName")     var windowName: String? = null,
    @SerializedName("_ReturnPageInfo") var returnPageInfo: String? = null,
    @SerializedName("zzzzz1")          var zzzzz1: String? = null,
    @SerializedName("AppSessionID")    var appSessionId: String? = null,
    @SerializedName("c1")              var c1: String? = "",
    @SerializedName("c2")              var c2: String? = ""
): Serializable
