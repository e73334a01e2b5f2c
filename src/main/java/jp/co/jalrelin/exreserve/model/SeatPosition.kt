package jp.co.jalrelin.exreserve.model

import java.io.Serializable
import jp.co.jalrelin.exreserve.model.retrofit.code.SeatColumnPosition

/**
 * 座席位置（号車・列・リクライニング表示）
 */
data class SeatPosition(
    val carNumber: Int,
    val column: SeatColumnPosition,
    val reclining: Boolean
) : Serializable
