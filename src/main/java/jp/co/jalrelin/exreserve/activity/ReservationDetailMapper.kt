package jp.co.jalrelin.exreserve.activity

import io.reactivex.rxjava3.functions.Function
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveDetailScreen
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveDetailViewModel

/**
 * Turns the detail screen of the chosen reservation into its view model. Any other screen throws
 * ClassCastException.
 */
internal class ReservationDetailMapper(private val reserveNumber: Int) : Function<Screen, ReserveDetailViewModel> {
    override fun apply(screen: Screen): ReserveDetailViewModel =
        ReserveDetailViewModel(screen as ReserveDetailScreen, reserveNumber)
}
