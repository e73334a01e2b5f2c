package jp.co.jalrelin.exreserve.exception

import jp.co.jalrelin.exreserve.model.LocalizeMessage

/**
 * 列車検索の結果が0件だった。サーバーの0件メッセージを持つ。
 */
class NoTrainsException(val localizeMessage: LocalizeMessage?) : Exception("no trains")
