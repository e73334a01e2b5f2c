package jp.co.jalrelin.exreserve.model.config.exception

import java.io.Serializable

/**
 * Thrown by the config checks; ErrorActivity carries it in its intent.
 */
class AppConfigException(val errorType: AppConfigErrorType) : Throwable(errorType.name), Serializable
