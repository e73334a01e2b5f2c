package jp.co.jalrelin.exreserve.manager

import android.content.Context
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode

/**
 * 最近検索に使った駅（新しい順、最大 [MAX_COUNT] 駅）。検索画面が検索のたびに記録し、駅の選択肢の先頭に出す。
 */
object RecentlyUsedStationManager {
    private const val PREFERENCE_NAME = "recently_used_station"
    private const val KEY_STATION_CODES = "station_codes"
    private const val MAX_COUNT = 3

    fun load(context: Context): List<StationCode> =
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
            .getString(KEY_STATION_CODES, null).orEmpty()
            .split(",")
            .filter { it.isNotEmpty() }
            .map { StationCode.findByCode(it) }

    /**
     * Puts the given stations first, in the given order, ahead of the earlier ones; a station
     * already listed moves up, unknown codes are left out.
     */
    fun save(context: Context, vararg stationCodes: String) {
        val codes = (stationCodes.toList() + load(context).map { it.code })
            .filter { StationCode.findByCode(it) != StationCode.UNKNOWN }
            .distinct()
            .take(MAX_COUNT)
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
            .putString(KEY_STATION_CODES, codes.joinToString(","))
            .apply()
    }
}
