/*
 * Kinds of train-search tab; ordinals follow declaration order, starting at TIME.
 */
package jp.co.jalrelin.exreserve.model.enums

/**
 * 列車検索のタブ：時刻、列車番号、自由席、お気に入り1・2、お気に入り一覧。この順に並べる。
 */
enum class PageItem {
    TIME,
    NUMBER,
    NON_RESERVE,
    CUSTOM1,
    CUSTOM2,
    PULLDOWN
}
