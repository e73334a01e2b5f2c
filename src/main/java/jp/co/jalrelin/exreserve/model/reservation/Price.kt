/*
 * Wraps a yen amount, which is read only through amount().
 */
package jp.co.jalrelin.exreserve.model.reservation

import java.io.Serializable

/**
 * 金額（円）
 */
class Price(private val amount: Int) : Serializable {
    fun amount(): Int = amount
}
