/*
 * Moves on from the reservation conflict screen by building its next action from the equipment
 * code, the chosen next step and the holding flag, then navigating with that action. Only a
 * non-FREE code lets the next step set the first two action flags.
 */
package jp.co.jalrelin.exreserve.api

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import jp.co.jalrelin.exreserve.model.retrofit.code.EquipmentCode
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveConflictScreen
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveConflictViewModel

internal class ContinueConflictScreenFunction(
        private val code: EquipmentCode,
        private val client: NavigatorClient,
        private val flagForHolding: Boolean,
        private val type: ReserveConflictViewModel.NextType
) : Function<ReserveConflictScreen, ObservableSource<out Screen>> {

    override fun apply(s: ReserveConflictScreen): ObservableSource<out Screen> {
        // Worked cases: a non-FREE code with SeatSelect gives (true, false, flag), and with
        // ProductSelectForNonReservedSeat gives (false, true, flag). A non-FREE code with any
        // other type gives (false, false, flag). FREE gives (false, false, flag) whatever the type
        // is.
        if (code != EquipmentCode.FREE) {
            return client.navigatorManager.navigate(
                    s,
                    s.createNextAction(
                            type == ReserveConflictViewModel.NextType.SeatSelect,
                            type == ReserveConflictViewModel.NextType.ProductSelectForNonReservedSeat,
                            flagForHolding
                    )
            )
        }
        return client.navigatorManager.navigate(s, s.createNextAction(false, false, flagForHolding))
    }

}
