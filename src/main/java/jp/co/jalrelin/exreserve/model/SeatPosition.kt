package jp.co.jalrelin.exreserve.model

import java.io.Serializable
import jp.co.jalrelin.exreserve.model.retrofit.code.SeatColumnPosition

/**
 * 座席位置（号車・列・リクライニング表示）
 *
 * @property carNumber the seat's row in its car (the seat number's characters 2 and 3), under the
 * name the callers use; the car itself is the reserved seat's own
 */
data class SeatPosition(
    val carNumber: Int,
    val column: SeatColumnPosition,
    val reclining: Boolean
) : Serializable
