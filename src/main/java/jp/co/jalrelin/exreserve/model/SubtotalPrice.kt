/*
 * Pairs a unit price with a passenger count.
 */
package jp.co.jalrelin.exreserve.model

import java.io.Serializable
import jp.co.jalrelin.exreserve.model.reservation.Price

/**
 * 小計（単価と人数）。大人・小児で表示書式が分かれる。
 */
sealed class SubtotalPrice(private val value: Pair<Price, Int>) : Serializable {
    /**
     * Both subclasses store the same pair, so only the type tells adult from child.
     */
    class Adult(value: Pair<Price, Int>) : SubtotalPrice(value)

    class Child(value: Pair<Price, Int>) : SubtotalPrice(value)

    fun unitPrice(): Price = value.first

    fun count(): Int = value.second
}
