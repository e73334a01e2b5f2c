package jp.co.jalrelin.exreserve.viewmodel.custom_search

import java.io.Serializable
import java.util.Locale
import jp.co.jalrelin.exreserve.model.parameter.TrainTimeSearchParameter
import jp.co.jalrelin.exreserve.realm.model.CustomSearch

/**
 * マイ検索の保存: the time search shown, kept under a name the member gives. The new search is
 * listed first. The time search parameter carries no departure/arrival choice yet, so a saved
 * search is a departure-time search.
 */
class CustomSearchSaveViewModel(private val parameter: TrainTimeSearchParameter) : Serializable {

    /** A name to offer: the stations of the search. */
    val defaultName: String = "${parameter.departureStationCode}-${parameter.arrivalStationCode}"

    fun toCustomSearch(name: String): CustomSearch = CustomSearch().apply {
        sortIndex = 0
        this.name = name.ifBlank { defaultName }
        hour = parameter.departureHour?.let { String.format(Locale.ENGLISH, "%02d", it) }
        minute = parameter.departureMinute?.let { String.format(Locale.ENGLISH, "%02d", it) }
        departureStation = parameter.departureStationCode
        arrivalStation = parameter.arrivalStationCode
        adultsCount = parameter.adultCount
        childrenCount = parameter.childCount
        isEExpressTicket = parameter.isEExpressTicket
        isSmoking = parameter.isSmokingSeat
        isNoTransit = parameter.isNoTransit
    }
}
