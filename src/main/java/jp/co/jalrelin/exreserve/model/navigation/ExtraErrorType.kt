/*
 * Three tags; NONE means the dashboard gets no extra error.
 */
package jp.co.jalrelin.exreserve.model.navigation

import java.io.Serializable

/**
 * エラー後にダッシュボードへ戻るときに添える種別
 */
enum class ExtraErrorType : Serializable {
    NONE,
    CREDIT_CARD_EXPIRED,
    RESERVATION_LIMIT
}
