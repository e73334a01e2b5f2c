package jp.co.jalrelin.exreserve.model.config

/**
 * The environment the config names for one service of this app version, with the versions of the
 * data the app keeps locally.
 */
class BaseEnvironment(
    val service: Service,
    val environmentType: EnvironmentType,
    val hostNumber: String?,
    val versionConfig: AppVersionConfig,
    val localizeMessageVersion: Version,
    val localizeTicketMessageVersion: Version,
    val productVersion: String?
)
