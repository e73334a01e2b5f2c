package jp.co.jalrelin.exreserve.viewmodel.history

import java.io.Serializable
import java.util.Calendar
import java.util.Date
import jp.co.jalrelin.exreserve.model.history.PurchaseHistory
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen

/**
 * 購入履歴: the purchases listed for the history page [screen], newest first.
 */
class PurchaseHistoryViewModel(screen: Screen, histories: List<PurchaseHistory>) : Serializable {
    /** The history page's notice, or null when it has none. */
    val notice: String? = (screen as? NormalScreen)?.caption?.takeIf { it.isValid }?.value?.toLocalizedString()

    val histories: List<PurchaseHistory> = histories.sortedByDescending { it.purchaseDate }

    /** The earliest and latest purchase days, which bound the period that can be chosen. */
    val oldestDate: Date? = this.histories.lastOrNull()?.purchaseDate
    val newestDate: Date? = this.histories.firstOrNull()?.purchaseDate

    /**
     * The purchases made from the start of the day [from] to the end of the day [to], so both end
     * days count in full. A period whose end comes before its start holds nothing.
     */
    fun historiesInPeriod(from: Date, to: Date): List<PurchaseHistory> {
        val start = Calendar.getInstance().apply {
            time = from
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.time
        val end = Calendar.getInstance().apply {
            time = to
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
            set(Calendar.MILLISECOND, 999)
        }.time
        return histories.filter { !it.purchaseDate.before(start) && !it.purchaseDate.after(end) }
    }
}
