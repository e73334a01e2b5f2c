package jp.co.jalrelin.exreserve.exception

/**
 * 想定外の画面に遷移した
 */
class UnknownScreenFlowException(message: String? = null) : IllegalStateException(message)
