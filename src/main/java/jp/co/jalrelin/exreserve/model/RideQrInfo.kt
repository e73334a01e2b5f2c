package jp.co.jalrelin.exreserve.model

import java.io.Serializable

import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.KosatsuInfo

/**
 * QR乗車のQRコード1枚: the server gives the code text, its token and the image to show.
 */
class RideQrInfo(
    val qrCode: String,
    val ticketNumber: String,
    val qrToken: String,
    val qrImageUrl: String,
    val isOtherTrain: Boolean,
    val rideCount: Int
) : Serializable {
    companion object {
        /**
         * rideCount is the 1-based position of the ticket; a ticket with no seat rides another
         * train.
         */
        fun from(info: KosatsuInfo, index: Int = 0): RideQrInfo = RideQrInfo(
            info.qrCode ?: "",
            info.ticketNum ?: "",
            info.qrToken ?: "",
            info.qrImageUrl ?: "",
            info.seatCode.isNullOrEmpty(),
            index + 1
        )
    }
}
