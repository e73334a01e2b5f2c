package jp.co.jalrelin.exreserve.screen

import jp.co.jalrelin.exreserve.model.navigation.ParsedPage

/**
 * ソーリー画面 (the server is out of service)
 */
class SorryScreen(page: ParsedPage) : ErrorScreen(page)
