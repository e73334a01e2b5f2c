package jp.co.jalrelin.exreserve.model.config.exception

enum class AppConfigErrorType {
    /** This app version has to be updated from the store. */
    UPDATABLE_VERSION,
    /** The config or its server is not usable now. */
    SORRY_ERROR,
    /** This app version can't use the service. */
    INVALID_VERSION
}
