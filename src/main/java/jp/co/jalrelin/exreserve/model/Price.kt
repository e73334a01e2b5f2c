package jp.co.jalrelin.exreserve.model

import java.io.Serializable

/**
 * 合計金額（合計・大人合計・小児合計）
 */
data class Price(
    val totalFareAmount: Int,
    val totalAdultFareAmount: Int,
    val totalChildFareAmount: Int
) : Serializable
