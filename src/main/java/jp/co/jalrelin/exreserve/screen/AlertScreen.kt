package jp.co.jalrelin.exreserve.screen

import jp.co.jalrelin.exreserve.model.navigation.ParsedPage

/**
 * 警告エラー画面 (alert level; also the card-input alert)
 */
class AlertScreen(page: ParsedPage) : ErrorScreen(page)
