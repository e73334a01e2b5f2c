package jp.co.jalrelin.exreserve.model.parameter

import java.io.Serializable

/**
 * 列車番号検索の1区間：乗車駅コード、列車コード（"001"…）、列車番号。
 */
class TrainNumberInput(
    val stationCode: String?,
    val trainCode: String,
    val trainNumber: String?
) : Serializable
