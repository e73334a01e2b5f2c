/*
 * Implementations translate their own server texts in place through the given converter.
 */
package jp.co.jalrelin.exreserve.localize

/**
 * サーバー文言をローカライズできるモデル
 */
interface Localizable {
    fun localize(converter: LocalizeConverter)
}
