package jp.co.jalrelin.exreserve.model

/**
 * The page DetailActivity shows.
 */
enum class DetailScreenType {
    FirstActivationInformation,
    ChangePassword,
    ICDetail,
    IDReminderJWest
}
