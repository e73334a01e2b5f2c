/*
 * Builds the non-reserved seat search input from a time search page: the station lists, their
 * display names, the dates and the station codes already chosen. Each name list is mapped element
 * by element from its code list, so departureStationNames[i] names departureStations[i], and the
 * same holds on the arrival side.
 */
package jp.co.jalrelin.exreserve.viewmodel.reserve

import android.content.Context
import java.io.Serializable
import jp.co.jalrelin.exreserve.localize.LocalizeLanguage
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.form.DateItemList
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode
import jp.co.jalrelin.exreserve.screen.reserve.TrainTimeSearchScreen

/**
 * 自由席検索の入力：時刻検索の画面の駅・乗車日から作る。context は駅名を作るときだけ使い、保持しない。
 * language is taken as the other search view models take it; the names come from the context's
 * resources.
 */
class TrainNonReservedSeatSearchViewModel(
    context: Context,
    screen: TrainTimeSearchScreen,
    language: LocalizeLanguage
) : Serializable {
    val caption: Caption = screen.caption
    /**
     * The page's first stations are placed before the rest, so they head the list of choices.
     */
    val departureStations: List<StationCode> = screen.firstDepStations + screen.depStations
    val arrivalStations: List<StationCode> = screen.firstArvStations + screen.arvStations
    val departureStationNames: List<String> = departureStations.map { StationCode.getStationName(context, it) }
    val arrivalStationNames: List<String> = arrivalStations.map { StationCode.getStationName(context, it) }
    val dateItemList: DateItemList = screen.dateItemList
    val dateText: String = screen.dateText
    /**
     * The codes from the page's search parameters, kept as strings rather than StationCode values.
     */
    val departureStationCode: String = screen.searchParameter.departureStationCode
    val arrivalStationCode: String = screen.searchParameter.arrivalStationCode
}
