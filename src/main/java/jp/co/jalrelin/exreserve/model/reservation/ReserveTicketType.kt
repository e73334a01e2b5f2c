/*
 * Plain enum without fields; entries differ only by name and order.
 */
package jp.co.jalrelin.exreserve.model.reservation

/**
 * 予約する券の種類（片道・往復の往路・往復の復路）
 */
enum class ReserveTicketType {
    ONEWAY,
    ROUND_TRIP_FORWARD,
    ROUND_TRIP_BACKWARD
}
