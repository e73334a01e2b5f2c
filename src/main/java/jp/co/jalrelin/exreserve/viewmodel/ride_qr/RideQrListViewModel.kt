package jp.co.jalrelin.exreserve.viewmodel.ride_qr

import java.io.Serializable

import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.screen.reserve.RideQrInfoScreen

/**
 * QR乗車のQRコード一覧: one row per QR code, in the server's order; a row's position is the index
 * the info screen is opened with.
 */
class RideQrListViewModel(screen: RideQrInfoScreen) : Serializable {
    val caption: Caption = screen.caption
    val items: List<Item> = screen.rideQrInfos.map { Item(it.ticketNumber, it.isOtherTrain, it.rideCount) }

    class Item(
        val ticketNumber: String,
        val isOtherTrain: Boolean,
        val rideCount: Int
    ) : Serializable
}
