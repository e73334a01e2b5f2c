package jp.co.jalrelin.exreserve.viewmodel.reserve

import java.io.Serializable
import java.util.Date
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveDetailFragment
import jp.co.jalrelin.exreserve.model.Time
import jp.co.jalrelin.exreserve.model.enums.DelayTrainFlag
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode

/**
 * One reservation as a product: its number, when and between which stations it runs, and the
 * product's name. A reservation shown in detail also carries its train's running state.
 *
 * @param isChangeable the ticket code lets the reservation be changed
 */
class ProductInfo(
    val reserveNumber: String,
    val trainInfo: TrainInfo?,
    val departureDate: Date?,
    val departureTime: Time?,
    val departureStation: StationCode,
    val arrivalStation: StationCode,
    val productName: String?,
    val isChangeable: Boolean,
    val arrivalTime: Time? = null,
    val delayTrainFlag: DelayTrainFlag = DelayTrainFlag.ON_TIME1,
    val isChangedCancelled: Boolean? = null,
    val reservedInfoStatus: ReserveDetailFragment.ReservedInfoStatus? = null,
    val isTourProduct: Boolean = false
) : Serializable
