package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import java.io.Serializable

/**
 * 事前申込の確認メッセージ
 */
class AdvanceRegistrationConfirmInfo(
    val advanceRegistrationInfoMessage: String?
) : Serializable
