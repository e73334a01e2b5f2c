package jp.co.jalrelin.exreserve.realm.model

import io.realm.RealmObject

/**
 * A saved search (favourite), listed by ascending [sortIndex]. Fields as DatabaseMigration
 * creates them.
 */
open class CustomSearch : RealmObject() {
    var sortIndex: Int = 0
    var name: String = ""
    var hour: String? = null
    var minute: String? = null
    var isArrival: Boolean = false
    var departureStation: String? = null
    var arrivalStation: String? = null
    var adultsCount: Int? = null
    var childrenCount: Int? = null
    var isEExpressTicket: Boolean = false
    var isSmoking: Boolean = false
    var isOnlySlower: Boolean = false
    var isNoTransit: Boolean = false
}
