package jp.co.jalrelin.exreserve.screen

import jp.co.jalrelin.exreserve.model.navigation.ParsedPage

/**
 * 復帰できないエラー画面 (no response, an undefined message level or an 806/807 page)
 */
class UnrecoverableScreen(page: ParsedPage) : ErrorScreen(page)
