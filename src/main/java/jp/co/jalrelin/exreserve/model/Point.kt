package jp.co.jalrelin.exreserve.model

import java.io.Serializable

/**
 * ポイント数
 */
data class Point(val value: Int) : Serializable
