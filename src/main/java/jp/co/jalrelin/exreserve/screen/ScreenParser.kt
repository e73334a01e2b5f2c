/*
 * Each subclass turns a ParsedPage into its own Screen, passing the message repository through to
 * it.
 */
package jp.co.jalrelin.exreserve.screen

import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository

/**
 * ページIDに登録され、そのページから画面を生成する
 */
abstract class ScreenParser {
    abstract fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): Screen
}
