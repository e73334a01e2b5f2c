package jp.co.jalrelin.exreserve.model.reservation

/**
 * 割引商品の予約を変更するときの変更の種類（specialDiscountChangeType で送るコード）
 */
enum class SpecialDiscountChangeType(val code: String) {
    /** 座席の変更 */
    Seats("1"),
    /** 列車の変更 */
    Train("2"),
    /** 通常の変更 */
    Normal("3"),
    /** 割引のまま引き継ぐ */
    TakeOver("4")
}
