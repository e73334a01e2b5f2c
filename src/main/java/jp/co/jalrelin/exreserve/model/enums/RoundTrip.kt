/*
 * Two legs of a journey; each index equals its ordinal.
 */
package jp.co.jalrelin.exreserve.model.enums

/**
 * 往路／復路。index は往復それぞれの情報を並べる位置。
 */
enum class RoundTrip(val index: Int) {
    OUTWARD(0),
    RETURN(1),
}
