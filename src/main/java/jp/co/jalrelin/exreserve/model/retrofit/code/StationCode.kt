/*
 * Maps station codes exchanged with the server to enum entries that carry a display name and a
 * string resource for the localized label. Lookups go from code to entry through findByCode, which
 * falls back to UNKNOWN, and from entry to label through getStationName; the String overload
 * chains the two. findByStationName goes the other way, comparing each resolved resource string
 * against a label, so its result depends on the context's current locale producing the same text
 * as the label passed in.
 */
package jp.co.jalrelin.exreserve.model.retrofit.code

import android.content.Context
import androidx.annotation.StringRes
import jp.co.jalrelin.exreserve.or.R

enum class StationCode(
    val code: String,
    val displayName: String,
    @StringRes val stringResId: Int,
) {
    TOKYO("010", "東京", R.string.tokyo),
    SHINAGAWA("020", "品川", R.string.shinagawa),
    SHIN_YOKOHAMA("030", "新横浜", R.string.shin_yokohama),
    ODAWARA("040", "小田原", R.string.odawara),
    ATAMI("050", "熱海", R.string.atami),
    MISHIMA("060", "三島", R.string.mishima),
    SHIN_FUJI("070", "新富士", R.string.shin_fuji),
    SHIZUOKA("080", "静岡", R.string.shizuoka),
    KAKEGAWA("090", "掛川", R.string.kakegawa),
    HAMAMATSU("100", "浜松", R.string.hamamatsu),
    TOYOHASHI("110", "豊橋", R.string.toyohashi),
    MIKAWA_ANJYO("120", "三河安城", R.string.mikawa_anjyo),
    NAGOYA("130", "名古屋", R.string.nagoya),
    GIFU_HASHIMA("140", "岐阜羽島", R.string.gifu_hashima),
    MAIBARA("150", "米原", R.string.maibara),
    KYOTO("160", "京都", R.string.kyoto),
    SHIN_OSAKA("170", "新大阪", R.string.shin_osaka),
    SHIN_KOBE("180", "新神戸", R.string.shin_kobe),
    NISHI_AKASHI("190", "西明石", R.string.nishi_akashi),
    HIMEJI("200", "姫路", R.string.himeji),
    AIOI("210", "相生", R.string.aioi),
    OKAYAMA("220", "岡山", R.string.okayama),
    SHIN_KURASHIKI("230", "新倉敷", R.string.shin_kurashiki),
    FUKUYAMA("240", "福山", R.string.fukuyama),
    SHIN_ONOMICHI("250", "新尾道", R.string.shin_onomichi),
    MIHARA("260", "三原", R.string.mihara),
    HIGASHI_HIROSHIMA("270", "東広島", R.string.higashi_hiroshima),
    HIROSHIMA("280", "広島", R.string.hiroshima),
    SHIN_IWAKUNI("290", "新岩国", R.string.shin_iwakuni),
    TOKUYAMA("300", "徳山", R.string.tokuyama),
    SHIN_YAMAGUCHI("310", "新山口", R.string.shin_yamaguchi),
    ASA("320", "厚狭", R.string.asa),
    SHIN_SHIMONOSEKI("330", "新下関", R.string.shin_shimonoseki),
    KOKURA("340", "小倉", R.string.kokura),
    HAKATA("350", "博多", R.string.hakata),
    SHIN_TOSU("360", "新鳥栖", R.string.shin_tosu),
    KURUME("370", "久留米", R.string.kurume),
    CHIKUGO_FUNASGOYA("380", "筑後船小屋", R.string.chikugofunagoya),
    SHIN_OMUTA("390", "新大牟田", R.string.shin_omuta),
    SHIN_TAMANA("400", "新玉名", R.string.shintamana),
    KUMAMOTO("410", "熊本", R.string.kumamoto),
    SHIN_YATSUSHIRO("420", "新八代", R.string.shin_yatsushiro),
    SHIN_MINAMATA("430", "新水俣", R.string.shin_minamata),
    IZUMI("440", "出水", R.string.izumi),
    SENDAI("450", "川内", R.string.sendai),
    KAGOSHIMA_CHUO("460", "鹿児島中央", R.string.kagoshima_chuo),
    /**
     * Fallback returned by findByCode for unmatched codes; its resource id of 0 marks it as having
     * no label, which both getStationName and findByStationName check for.
     */
    UNKNOWN("0", "", 0);

    companion object {
        fun getStationName(context: Context, code: String): String {
            // An unmatched code resolves to UNKNOWN, so this yields an empty string rather than
            // throwing; for example "999" gives "".
            return getStationName(context, StationCode.findByCode(code))
        }
        // Empty for null or stations without a string resource (UNKNOWN)
        fun getStationName(context: Context, station: StationCode?): String {
            if (station != null && station.stringResId != 0) {
                return context.getString(station.stringResId)
            }
            return ""
        }
        fun findByCode(code: String?): StationCode {
            // Linear scan comparing code strings exactly, so "10" does not match "010"; a null
            // code matches no entry and yields UNKNOWN.
            return StationCode.entries.find { it.code == code } ?: UNKNOWN
        }
        fun findByStationName(context: Context, stationName: String): String  {
            // Returns a code string, not an entry; UNKNOWN is filtered out first so getString is
            // not called with resource id 0, and a label that matches no station yields UNKNOWN's
            // code "0".
            return StationCode.entries
                .filter { it.stringResId != 0 }
                .find { context.getString(it.stringResId) == stationName }?.code ?: UNKNOWN.code
        }
    }
}
