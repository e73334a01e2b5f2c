package jp.co.jalrelin.exreserve.screen

import jp.co.jalrelin.exreserve.model.navigation.ParsedPage

/**
 * エラー画面 (failed level, and the menu warnings: card expired, reservation limit, roman name
 * unregistered, trains suspended for sale)
 */
class FailedScreen(page: ParsedPage) : ErrorScreen(page)
