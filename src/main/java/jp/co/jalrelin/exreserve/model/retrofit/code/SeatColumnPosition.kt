/*
 * Names the lettered seat columns A to E, with AISLE for everything else.
 */
package jp.co.jalrelin.exreserve.model.retrofit.code

/**
 * 座席位置（頭文字）
 */
enum class SeatColumnPosition(val code: String) {
    A("A"),
    B("B"),
    C("C"),
    D("D"),
    E("E"),
    AISLE("");

    companion object {
        fun fromCode(code: String?): SeatColumnPosition =
            when (code?.uppercase()) {
                A.code -> A
                B.code -> B
                C.code -> C
                D.code -> D
                E.code -> E
                else -> AISLE
            }
    }
}
