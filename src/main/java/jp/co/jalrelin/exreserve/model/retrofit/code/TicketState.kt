/*
 * Ticket usage states keyed by their display name, each with a string resource; fromName resolves
 * the name text back to a state.
 */
package jp.co.jalrelin.exreserve.model.retrofit.code

import androidx.annotation.StringRes
import jp.co.jalrelin.exreserve.or.R

enum class TicketState(
    val displayName: String,
    @StringRes val stringResId: Int
) {
    UN_USED("未使用", R.string.un_used),
    USED("使用済", R.string.used),
    IN_USE("使用中", R.string.in_use),
    PARTLY_USED("一部使用済", R.string.partly_used),
    REFUNDED("払戻済", R.string.refunded);

    companion object {
        fun fromName(stateName: String): TicketState {
            // Matches on displayName rather than a code, so input must be the exact name text;
            // anything else, including an empty string, throws IllegalArgumentException.
            return TicketState.entries.find { it.displayName == stateName }
                ?: throw IllegalArgumentException("Unknown Ticket State :{$stateName} ")
        }
    }
}
