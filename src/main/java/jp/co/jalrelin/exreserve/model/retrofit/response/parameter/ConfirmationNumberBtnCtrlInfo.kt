package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import java.io.Serializable

/**
 * 確認番号の送付方法: confirmNumberNoticeType is "0" mail, "1" SMS, "2" IVR.
 */
class ConfirmationNumberBtnCtrlInfo(
    val confirmNumberNoticeType: String?
) : Serializable
