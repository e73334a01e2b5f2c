package jp.co.jalrelin.exreserve.exception

import jp.co.jalrelin.exreserve.model.navigation.NavigatorError

/**
 * 画面遷移のエラーを Rx のエラーとして流すための例外
 */
class NavigatorErrorException(val navigatorError: NavigatorError) :
    Exception("navigator error: ${navigatorError.type} ${navigatorError.errorCode}")
