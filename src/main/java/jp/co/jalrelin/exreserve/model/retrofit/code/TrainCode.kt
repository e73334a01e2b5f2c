/*
 * Maps train codes to entries with a display name and string resource; getNameForCode builds a
 * label from a code and an attend type by way of fromCode.
 */
package jp.co.jalrelin.exreserve.model.retrofit.code

import androidx.annotation.StringRes
import jp.co.jalrelin.exreserve.or.R

enum class TrainCode(
    val code: String,
    val displayName: String,
    @StringRes val stringResId: Int,
) {
    NOZOMI("001", "のぞみ", R.string.nozomi),
    HIKARI("002", "ひかり", R.string.hikari),
    KODAMA("003", "こだま", R.string.kodama),
    MIZUHO("004", "みずほ", R.string.mizuho),
    SAKURA("005", "さくら", R.string.sakura),
    TSUBAME("006", "つばめ", R.string.tsubame);

    companion object {
        fun getNameForCode(code: String?, attendType: Int?): String? {
            return if (code.isNullOrEmpty()) null
            else {
                (if ((attendType ?: 0) == 0) fromCode(code).displayName
                else fromCode(code).displayName + "RS")
            }
        }
        fun fromCode(code: String?): TrainCode {
            // Throws for codes outside the six entries, so getNameForCode also throws for a
            // non-empty unknown code; only null or empty input returns null there.
            return TrainCode.entries.find { it.code == code }
                ?:  throw IllegalArgumentException("unknown train code : $code")
        }
    }
}
