/*
 * Wraps one entry of a ride-QR screen, chosen by index, in a serializable view model that copies
 * the entry's QR fields alongside the screen's shared times and its train and station codes.
 * Display text is built on demand from a Context. Station and train codes resolve through
 * StationCode and TrainCode to string resources. The ride-count label and the train name both
 * change format when the entry is flagged as another train.
 */
package jp.co.jalrelin.exreserve.viewmodel.ride_qr

import android.content.Context

import java.io.Serializable

import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.RideQrInfo
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode
import jp.co.jalrelin.exreserve.model.retrofit.code.TrainCode
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.reserve.RideQrInfoScreen
import jp.co.jalrelin.exreserve.util.StringUtil

class RideQrInfoViewModel(screen: RideQrInfoScreen, index: Int) : Serializable {
    val caption: Caption = screen.caption
    /**
     * An index outside rideQrInfos throws here, during construction.
     */
    val rideQrInfo: RideQrInfo = screen.rideQrInfos[index]
    val rideDate = screen.depDate
    val rideDateText = screen.depTime
    val arrivalTimeText = screen.arvTime
    val ticketStatus = screen.reservedNum
    private val trainCode = screen.trainCode
    private val trainSuffix = screen.trainNum
    private val departureStationCode = screen.depStCode
    private val arrivalStationCode = screen.arvStCode

    val qrCode: String = rideQrInfo.qrCode
    val ticketNumber: String = rideQrInfo.ticketNumber
    val qrToken: String = rideQrInfo.qrToken
    val qrImageUrl: String = rideQrInfo.qrImageUrl

    fun getDepartureStationName(context: Context): String =
        context.getString(StationCode.findByCode(departureStationCode).stringResId)

    fun getArrivalStationName(context: Context): String =
        context.getString(StationCode.findByCode(arrivalStationCode).stringResId)

    fun getRideCountLabel(context: Context) = if (rideQrInfo.isOtherTrain) {

        StringUtil.formatOtherRideCount(context, rideQrInfo.rideCount)
    } else {
        StringUtil.formatRideCount(context, rideQrInfo.rideCount)
    }

    /**
     * Returns an empty string for an empty trainCode; otherwise returns the train's resource name
     * followed by trainNum, with " / " and the R.string.other text appended for other-train
     * entries.
     */
    fun getTrainDisplayName(context: Context) =
        if (trainCode.isEmpty())
            ""
        else {
            (context.getString(TrainCode.fromCode(trainCode).stringResId) + trainSuffix).let {
                val name = it

                if (rideQrInfo.isOtherTrain) {
                    String.format("%s / %s", name, context.getString(R.string.other))
                } else
                    name
            }
        }
}
