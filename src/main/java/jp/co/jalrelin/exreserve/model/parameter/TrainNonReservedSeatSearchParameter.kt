package jp.co.jalrelin.exreserve.model.parameter

/**
 * 自由席検索の条件。
 *
 * @property nonReservedSeatCondition 自由席の乗車条件（確認画面へ渡す）
 * @property isPreOrderAdvance 事前申込の受付期間中の検索（自由席では受け付けない）
 * @property isNonReservedSeatCommon 自由席共通の券で検索する
 */
class TrainNonReservedSeatSearchParameter(
    var departureStationCode: String = "",
    var arrivalStationCode: String = "",
    var nonReservedSeatCondition: String = "",
    var isPreOrderAdvance: Boolean = false,
    var isNonReservedSeatCommon: Boolean = false
) : BaseSearchParameter()
