/*
 * Plain enum of three seat classes, carrying no code or label.
 */
package jp.co.jalrelin.exreserve.model.enums

/**
 * 座席種別
 */
enum class SeatType {
    NORMAL,
    GREEN,
    NON_RESERVED
}
