package jp.co.jalrelin.exreserve.screen

import jp.co.jalrelin.exreserve.localize.LocalizeConverter
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage

/**
 * サーバーのレスポンスから生成された画面
 *
 * @param parsedPage この画面の元になったページ
 */
abstract class Screen(val parsedPage: ParsedPage) {

    /**
     * The same page as [parsedPage], read where callers treat it as optional.
     */
    val page: ParsedPage?
        get() = parsedPage

    /**
     * サーバーから受け取った文言を現在の言語へ翻訳する
     */
    internal abstract fun localize(converter: LocalizeConverter)

    /** 列車番号検索の画面 */
    open fun isNumberSearchMode(): Boolean = false

    /** 自由席の画面 */
    open fun isNonReservedSeat(): Boolean = false

    /** 列車一覧の画面 */
    open fun isListScreen(): Boolean = false

    /** この画面から予約へ進める */
    open val isReservable: Boolean
        get() = false
}
