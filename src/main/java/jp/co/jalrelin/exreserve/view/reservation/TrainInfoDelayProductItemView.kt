/*
 * Shows one train's scheduled and predicted departure and arrival times inside a LinearLayout
 * inflated from a view binding, switching which sub-layouts, labels and icons are visible
 * according to a delay or suspension state. Callers use one of the two public setTrainInfo
 * overloads, one taking ProductInfo and one taking ReserveTicket. Each overload first hides every
 * optional part, then sends the data to a suspended or a delayed renderer. The renderers turn on
 * only the layouts their case needs and hand the time text to setTimeFromView and setTimeToView,
 * which pick text, colour and icon from a TimeDisplayForDelayPattern. The title is read once from
 * XML attributes when the view is constructed.
 */
package jp.co.jalrelin.exreserve.view.reservation

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import jp.co.jalrelin.exreserve.databinding.ViewTrainInfoDelayProductItemBinding
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveDetailFragment
import jp.co.jalrelin.exreserve.model.Time
import jp.co.jalrelin.exreserve.model.enums.DelayTrainFlag
import jp.co.jalrelin.exreserve.model.enums.DelayTrainFlag.TimeDisplayForDelayPattern
import jp.co.jalrelin.exreserve.model.reservationlist.ReserveTicket
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.util.DateUtil
import jp.co.jalrelin.exreserve.viewmodel.reserve.ProductInfo

/**
 * All display state lives in the bound child views, so each setTrainInfo call changes the same
 * views in place rather than building new ones.
 */
class TrainInfoDelayProductItemView : LinearLayout {

    /**
     * Property initializers run before the constructor body, so the binding is already inflated
     * and attached to this layout (attachToRoot is true) when the constructor sets the title.
     */
    private val binding = ViewTrainInfoDelayProductItemBinding
        .inflate(LayoutInflater.from(context), this, true)

    /**
     * These fields only cache the binding's children; visibility and text set on them persist
     * between calls until something overwrites them.
     */
    private val trainInfoTitle = binding.trainInfoTitle
    private val trainInfoDate1 = binding.trainInfoDate1
    private val trainInfoDate2 = binding.trainInfoDate2
    private val delayMessage = binding.delayMessage
    private val trainInfoOnTimeFrom = binding.trainInfoOnTimeFrom
    private val trainInfoOnTimeTo = binding.trainInfoOnTimeTo
    private val trainInfoTimeFrom = binding.trainInfoTimeFrom
    private val trainInfoTimeTo = binding.trainInfoTimeTo
    private val trainInfoTimeFromAttentionIcon = binding.trainInfoTimeFromAttentionIcon
    private val trainInfoTimeToAttentionIcon = binding.trainInfoTimeToAttentionIcon
    private val dateAndTimeLayout = binding.dateAndTimeLayout
    private val dateAndDelayMessageLayout = binding.dateAndDelayMessageLayout
    private val onTimeLayout = binding.onTimeLayout
    private val delayWarningMessage = binding.delayWarningMessage
    private val predictionLabel1 = binding.predictionLabel1
    private val predictionLabel2 = binding.predictionLabel2

    /**
     * This is the only constructor, with the signature the framework uses when inflating the view
     * from XML.
     */
    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        val ta = context.obtainStyledAttributes(
            attr,
            jp.co.jalrelin.exreserve.R.styleable.TrainInfoItemView,
            0,
            0
        )
        // attribute index 1 holds the title text
        val title = ta.getString(1)
        trainInfoTitle.text = title
        // A null or empty title collapses the title view with GONE so it takes no space, rather
        // than leaving a blank row.
        if (title.isNullOrEmpty()) {
            trainInfoTitle.visibility = View.GONE
        } else {
            trainInfoTitle.visibility = View.VISIBLE
        }
        // Recycling returns the TypedArray to the framework for reuse, so it must come after the
        // last read from ta.
        ta.recycle()
    }

    /**
     * Resets every optional part to GONE so a reused view does not keep layouts from its previous
     * state. It does not clear texts, colours or the title, which persist until a renderer
     * overwrites them.
     */
    private fun hideAllDetails() {
        dateAndDelayMessageLayout.visibility = View.GONE
        predictionLabel1.visibility = View.GONE
        trainInfoDate1.visibility = View.GONE
        delayMessage.visibility = View.GONE
        dateAndTimeLayout.visibility = View.GONE
        predictionLabel2.visibility = View.GONE
        trainInfoDate2.visibility = View.GONE
        trainInfoTimeFromAttentionIcon.visibility = View.GONE
        trainInfoTimeToAttentionIcon.visibility = View.GONE
        onTimeLayout.visibility = View.GONE
        delayWarningMessage.visibility = View.GONE
    }

    /**
     * Fills the arrival time for the given pattern. ON_TIME and ON_TIME_ATTENTION write the
     * scheduled time in black with the default typeface, and the latter also shows the attention
     * icon; a null timeTo changes nothing. Patterns not listed leave the arrival view untouched.
     */
    private fun setTimeToView(
        timeDisplayPattern: TimeDisplayForDelayPattern,
        timeTo: Time?,
        predictionTimeTo: Time? = null
    ) {
        when (timeDisplayPattern) {
            TimeDisplayForDelayPattern.ON_TIME -> {
                timeTo?.let {
                    trainInfoTimeTo.text = it.toDisplayString()
                    trainInfoTimeTo.setTextColor(ContextCompat.getColor(context, R.color.black))
                    trainInfoTimeTo.typeface = Typeface.DEFAULT
                }
            }

            TimeDisplayForDelayPattern.ON_TIME_ATTENTION -> {
                timeTo?.let {
                    trainInfoTimeTo.text = it.toDisplayString()
                    trainInfoTimeTo.setTextColor(ContextCompat.getColor(context, R.color.black))
                    trainInfoTimeTo.typeface = Typeface.DEFAULT
                    trainInfoTimeToAttentionIcon.visibility = View.VISIBLE
                }
            }

            TimeDisplayForDelayPattern.PREDICTION -> {
                // Unlike the other branches this assigns even when the value is null, so a missing
                // prediction empties the arrival field.
                trainInfoTimeTo.text = predictionTimeTo?.toDisplayString()
            }

            else -> {
            }
        }
    }

    /**
     * Departure counterpart of setTimeToView, with two extra patterns that write to the shared
     * delayMessage instead of the time field. Callers pass only the arguments their pattern uses;
     * the others default to null.
     */
    private fun setTimeFromView(
        timeDisplayPattern: TimeDisplayForDelayPattern,
        timeFrom: Time? = null,
        predictionTimeFrom: Time? = null,
        leaveTime: Time? = null
    ) {
        when (timeDisplayPattern) {
            TimeDisplayForDelayPattern.ON_TIME -> {
                timeFrom?.let {
                    trainInfoTimeFrom.text = it.toDisplayString()
                    trainInfoTimeFrom.setTextColor(ContextCompat.getColor(context, R.color.black))
                    trainInfoTimeFrom.typeface = Typeface.DEFAULT
                }
            }

            TimeDisplayForDelayPattern.ON_TIME_ATTENTION -> {
                timeFrom?.let {
                    trainInfoTimeFrom.text = it.toDisplayString()
                    trainInfoTimeFrom.setTextColor(ContextCompat.getColor(context, R.color.black))
                    trainInfoTimeFrom.typeface = Typeface.DEFAULT
                    trainInfoTimeFromAttentionIcon.visibility = View.VISIBLE
                }
            }

            TimeDisplayForDelayPattern.DEPARTING_AFTER -> {
                // With a null leaveTime the message stays hidden, because hideAllDetails already
                // set it to GONE.
                leaveTime?.let {
                    delayMessage.visibility = View.VISIBLE
                    val messageFormat = context.getString(R.string.train_list_leave_afterwards)
                    // The resource string is used as a format pattern, with the display time as
                    // its single argument.
                    delayMessage.text = String.format(messageFormat, it.toDisplayString())
                }
            }

            // This branch needs no time argument and always shows the fixed message.
            TimeDisplayForDelayPattern.UNDECIDED_TIME -> {
                delayMessage.visibility = View.VISIBLE
                delayMessage.text = context.getString(R.string.train_list_time_is_undecided)
            }

            TimeDisplayForDelayPattern.PREDICTION -> {
                trainInfoTimeFrom.text = predictionTimeFrom?.toDisplayString()
            }
        }
    }

    /**
     * Renders the non-suspended ProductInfo case. Both patterns are computed from the delay flag
     * up front: the departure pattern from status, scheduled time and predicted time, the arrival
     * pattern from status alone. trainInfo is asserted non-null because setTrainInfo returns
     * before calling here when it is null.
     */
    private fun setDelayedView(productInfo: ProductInfo) {
        val trainInfo = productInfo.trainInfo!!
        val date = productInfo.departureDate
        val timeDisplayForDelayPattern = productInfo.delayTrainFlag
            .getTimeDisplayForDelayPattern(
                trainInfo.departureStatus,
                trainInfo.departureTime,
                trainInfo.predictedDepartureTime
            )
        val timeDisplayForDelayPatternTo =
            productInfo.delayTrainFlag.getTimeDisplayForDelayPattern(
                trainInfo.arrivalStatus
            )

        when (productInfo.delayTrainFlag) {
            // DELAY2 passes only leaveTime. If the departure pattern is ON_TIME the departure
            // field keeps its old text, and if it is PREDICTION the field is cleared.
            DelayTrainFlag.DELAY2 -> {
                dateAndDelayMessageLayout.visibility = View.VISIBLE
                trainInfoDate1.visibility = View.VISIBLE
                trainInfoDate1.text = DateUtil.formatDate(
                    context.getString(R.string.format_with_date_and_week),
                    date
                )
                onTimeLayout.visibility = View.VISIBLE
                trainInfoOnTimeFrom.text = trainInfo.departureTime?.toDisplayString()
                trainInfoOnTimeTo.text = trainInfo.arrivalTime?.toDisplayString()
                predictionLabel1.visibility = View.VISIBLE
                setTimeFromView(
                    timeDisplayForDelayPattern,
                    leaveTime = trainInfo.departingAfterTime
                )
            }

            // DELAY3 shows the scheduled pair in onTimeLayout and the predicted pair in the time
            // row, with the date in that row.
            DelayTrainFlag.DELAY3 -> {
                onTimeLayout.visibility = View.VISIBLE
                trainInfoOnTimeFrom.text = trainInfo.departureTime?.toDisplayString()
                trainInfoOnTimeTo.text = trainInfo.arrivalTime?.toDisplayString()
                dateAndTimeLayout.visibility = View.VISIBLE
                predictionLabel2.visibility = View.VISIBLE
                trainInfoDate2.visibility = View.VISIBLE
                trainInfoDate2.text = DateUtil.formatDate(
                    context.getString(R.string.format_with_date_and_week),
                    date
                )
                setTimeFromView(
                    timeDisplayForDelayPattern,
                    timeFrom = trainInfo.departureTime,
                    predictionTimeFrom = trainInfo.predictedDepartureTime
                )
                setTimeToView(
                    timeDisplayForDelayPatternTo,
                    timeTo = trainInfo.arrivalTime,
                    predictionTimeTo = trainInfo.predictedArrivalTime
                )
            }

            DelayTrainFlag.DELAY4 -> {
                dateAndDelayMessageLayout.visibility = View.VISIBLE
                trainInfoDate1.visibility = View.VISIBLE
                trainInfoDate1.text = DateUtil.formatDate(
                    context.getString(R.string.format_with_date_and_week),
                    date
                )
                predictionLabel1.visibility = View.VISIBLE
                onTimeLayout.visibility = View.VISIBLE
                trainInfoOnTimeFrom.text = trainInfo.departureTime?.toDisplayString()
                trainInfoOnTimeTo.text = trainInfo.arrivalTime?.toDisplayString()
                // Only the pattern is passed. So UNDECIDED_TIME is the pattern here that shows
                // visible text, PREDICTION clears the departure field, and the other patterns
                // change nothing.
                setTimeFromView(timeDisplayForDelayPattern)
            }

            DelayTrainFlag.DELAY5 -> {
                dateAndTimeLayout.visibility = View.VISIBLE
                trainInfoDate2.visibility = View.VISIBLE
                trainInfoDate2.text = DateUtil.formatDate(
                    context.getString(R.string.format_with_date_and_week),
                    date
                )
                setTimeFromView(
                    timeDisplayForDelayPattern,
                    timeFrom = trainInfo.departureTime,
                    predictionTimeFrom = trainInfo.predictedDepartureTime
                )
                // Passing null means a PREDICTION arrival pattern empties the arrival field
                // instead of showing a predicted arrival.
                setTimeToView(
                    timeDisplayForDelayPatternTo,
                    timeTo = trainInfo.arrivalTime,
                    predictionTimeTo = null
                )
                // The scheduled row appears only when the two departure times differ under equals.
                // For example, two null values or two equal times keep it hidden, while a
                // scheduled time with a null prediction shows it.
                if (trainInfo.departureTime != trainInfo.predictedDepartureTime) {
                    onTimeLayout.visibility = View.VISIBLE
                    trainInfoOnTimeFrom.text = trainInfo.departureTime?.toDisplayString()
                    trainInfoOnTimeTo.text = trainInfo.arrivalTime?.toDisplayString()
                    predictionLabel2.visibility = View.VISIBLE
                }
            }

            // MULTIPLE_DELAYS writes no time fields. It shows the scheduled pair and a fixed
            // warning string, which is a different resource from the one the ReserveTicket path
            // uses.
            DelayTrainFlag.MULTIPLE_DELAYS -> {
                dateAndDelayMessageLayout.visibility = View.VISIBLE
                trainInfoDate1.visibility = View.VISIBLE
                trainInfoDate1.text = DateUtil.formatDate(
                    context.getString(R.string.format_with_date_and_week),
                    date
                )
                onTimeLayout.visibility = View.VISIBLE
                trainInfoOnTimeFrom.text = trainInfo.departureTime?.toDisplayString()
                trainInfoOnTimeTo.text = trainInfo.arrivalTime?.toDisplayString()
                delayWarningMessage.visibility = View.VISIBLE
                delayWarningMessage.text = context.getString(
                    R.string.reserve_confirmation_check_operation_status
                )
            }

            else -> {
            }
        }
    }

    /**
     * Renders the suspended ProductInfo case. The date row is always shown, and the times come
     * from productInfo itself; trainInfo supplies only the statuses that decide the attention
     * icons. A null isChangedCancelled counts as false.
     */
    private fun setSuspendedView(productInfo: ProductInfo) {
        val trainInfo = productInfo.trainInfo!!
        val date = productInfo.departureDate
        val isChangedCancelled = productInfo.isChangedCancelled ?: false
        dateAndTimeLayout.visibility = View.VISIBLE
        trainInfoDate2.visibility = View.VISIBLE
        trainInfoDate2.text = DateUtil.formatDate(
            context.getString(R.string.format_with_date_and_week),
            date
        )
        // When true, both ends are plain with no icons. Otherwise a status of exactly 1 selects
        // the attention pattern for that end, and any other value selects the plain one.
        if (isChangedCancelled) {
            setTimeFromView(
                TimeDisplayForDelayPattern.ON_TIME,
                timeFrom = productInfo.departureTime
            )
            setTimeToView(
                TimeDisplayForDelayPattern.ON_TIME,
                timeTo = productInfo.arrivalTime
            )
        } else {
            if (trainInfo.departureStatus == 1) {
                setTimeFromView(
                    TimeDisplayForDelayPattern.ON_TIME_ATTENTION,
                    timeFrom = productInfo.departureTime
                )
            } else {
                setTimeFromView(
                    TimeDisplayForDelayPattern.ON_TIME,
                    timeFrom = productInfo.departureTime
                )
            }
            if (trainInfo.arrivalStatus == 1) {
                setTimeToView(
                    TimeDisplayForDelayPattern.ON_TIME_ATTENTION,
                    timeTo = productInfo.arrivalTime
                )
            } else {
                setTimeToView(
                    TimeDisplayForDelayPattern.ON_TIME,
                    timeTo = productInfo.arrivalTime
                )
            }
        }
    }

    fun setTrainInfo(productInfo: ProductInfo) {
        // A null trainInfo returns before hideAllDetails runs, so the view keeps whatever the
        // previous call displayed.
        productInfo.trainInfo ?: return

        // Hiding first is needed because each renderer only turns views on; without it, layouts
        // from an earlier state would stay visible alongside the new ones.
        hideAllDetails()

        if (productInfo.reservedInfoStatus == ReserveDetailFragment.ReservedInfoStatus.SUSPENDED) {
            setSuspendedView(productInfo)
        } else {
            setDelayedView(productInfo)
        }
    }

    /**
     * This overload has no null guard; the ticket's own isSuspended flag picks the renderer.
     */
    fun setTrainInfo(reserveTicket: ReserveTicket) {
        hideAllDetails()

        if (reserveTicket.isSuspended) {
            setSuspendedView(reserveTicket)
        } else {
            setDelayedView(reserveTicket)
        }
    }

    /**
     * Mirrors the ProductInfo suspended renderer, using isPredictionChanged in place of
     * isChangedCancelled. It never writes or shows a date, so trainInfoDate2 stays GONE from
     * hideAllDetails.
     */
    private fun setSuspendedView(reserveTicket: ReserveTicket) {
        val predictionChange = reserveTicket.isPredictionChanged
        dateAndTimeLayout.visibility = View.VISIBLE

        if (predictionChange) {
            setTimeFromView(
                TimeDisplayForDelayPattern.ON_TIME,
                timeFrom = reserveTicket.departureTime
            )
            setTimeToView(
                TimeDisplayForDelayPattern.ON_TIME,
                timeTo = reserveTicket.arrivalTime
            )
        } else {
            if (reserveTicket.departureStatus == 1) {
                setTimeFromView(
                    TimeDisplayForDelayPattern.ON_TIME_ATTENTION,
                    timeFrom = reserveTicket.departureTime
                )
            } else {
                setTimeFromView(
                    TimeDisplayForDelayPattern.ON_TIME,
                    timeFrom = reserveTicket.departureTime
                )
            }
            if (reserveTicket.arrivalStatus == 1) {
                setTimeToView(
                    TimeDisplayForDelayPattern.ON_TIME_ATTENTION,
                    timeTo = reserveTicket.arrivalTime
                )
            } else {
                setTimeToView(
                    TimeDisplayForDelayPattern.ON_TIME,
                    timeTo = reserveTicket.arrivalTime
                )
            }
        }
    }

    /**
     * Same flag-to-layout mapping as the ProductInfo version, with times and statuses read
     * straight from the ticket. No branch here makes trainInfoDate1 or trainInfoDate2 visible, so
     * the date rows show only their other children.
     */
    private fun setDelayedView(reserveTicket: ReserveTicket) {
        val timeDisplayForDelayPattern = reserveTicket.delayTrainFlag
            .getTimeDisplayForDelayPattern(
                reserveTicket.departureStatus,
                reserveTicket.departureTime,
                reserveTicket.predictedDepartureTime
            )

        val timeDisplayForDelayPatternTo =
            reserveTicket.delayTrainFlag.getTimeDisplayForDelayPattern(
                reserveTicket.arrivalStatus
            )

        when (reserveTicket.delayTrainFlag) {
            DelayTrainFlag.DELAY2 -> {
                dateAndDelayMessageLayout.visibility = View.VISIBLE
                onTimeLayout.visibility = View.VISIBLE
                trainInfoOnTimeFrom.text = reserveTicket.departureTime?.toDisplayString()
                trainInfoOnTimeTo.text = reserveTicket.arrivalTime?.toDisplayString()
                predictionLabel1.visibility = View.VISIBLE
                setTimeFromView(
                    timeDisplayForDelayPattern,
                    leaveTime = reserveTicket.departingAfterTime
                )
            }

            DelayTrainFlag.DELAY3 -> {
                dateAndTimeLayout.visibility = View.VISIBLE
                onTimeLayout.visibility = View.VISIBLE
                trainInfoOnTimeFrom.text = reserveTicket.departureTime?.toDisplayString()
                trainInfoOnTimeTo.text = reserveTicket.arrivalTime?.toDisplayString()
                predictionLabel2.visibility = View.VISIBLE
                setTimeFromView(
                    timeDisplayForDelayPattern,
                    timeFrom = reserveTicket.departureTime,
                    predictionTimeFrom = reserveTicket.predictedDepartureTime
                )
                setTimeToView(
                    timeDisplayForDelayPatternTo,
                    timeTo = reserveTicket.arrivalTime,
                    predictionTimeTo = reserveTicket.predictedArrivalTime
                )
            }

            DelayTrainFlag.DELAY4 -> {
                dateAndDelayMessageLayout.visibility = View.VISIBLE
                predictionLabel1.visibility = View.VISIBLE
                onTimeLayout.visibility = View.VISIBLE
                trainInfoOnTimeFrom.text = reserveTicket.departureTime?.toDisplayString()
                trainInfoOnTimeTo.text = reserveTicket.arrivalTime?.toDisplayString()
                setTimeFromView(timeDisplayForDelayPattern)
            }

            DelayTrainFlag.DELAY5 -> {
                dateAndTimeLayout.visibility = View.VISIBLE
                setTimeFromView(
                    timeDisplayForDelayPattern,
                    timeFrom = reserveTicket.departureTime,
                    predictionTimeFrom = reserveTicket.predictedDepartureTime
                )
                setTimeToView(
                    timeDisplayForDelayPatternTo,
                    timeTo = reserveTicket.arrivalTime,
                    predictionTimeTo = null
                )
                // Same rule as the ProductInfo DELAY5 branch: the scheduled row appears only when
                // the scheduled and predicted departures are not equal.
                if (reserveTicket.departureTime != reserveTicket.predictedDepartureTime) {
                    onTimeLayout.visibility = View.VISIBLE
                    trainInfoOnTimeFrom.text = reserveTicket.departureTime?.toDisplayString()
                    trainInfoOnTimeTo.text = reserveTicket.arrivalTime?.toDisplayString()
                    predictionLabel2.visibility = View.VISIBLE
                }
            }

            DelayTrainFlag.MULTIPLE_DELAYS -> {
                dateAndDelayMessageLayout.visibility = View.VISIBLE
                onTimeLayout.visibility = View.VISIBLE
                trainInfoOnTimeFrom.text = reserveTicket.departureTime?.toDisplayString()
                trainInfoOnTimeTo.text = reserveTicket.arrivalTime?.toDisplayString()
                // Uses the prediction-confirmation string, where the ProductInfo path shows a
                // different warning resource for the same flag.
                delayWarningMessage.text =
                    context.getString(R.string.predicted_time_confirmation_message)
                delayWarningMessage.visibility = View.VISIBLE
            }

            else -> {
            }
        }
    }
}
