package jp.co.jalrelin.exreserve.screen

import jp.co.jalrelin.exreserve.model.navigation.ParsedPage

/**
 * EX-IC の同意がないエラー画面
 */
class UnAgreeExICErrorScreen(page: ParsedPage) : ErrorScreen(page)
