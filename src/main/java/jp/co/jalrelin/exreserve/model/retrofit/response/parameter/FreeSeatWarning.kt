package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import java.io.Serializable

/**
 * 自由席の注意: shown when the flag is on.
 */
class FreeSeatWarning(
    val freeSeatWarningFlg: Int?,
    val freeSeatWarningMsg: String?
) : Serializable
