/*
 * Shows one train's scheduled and predicted departure and arrival times in a row whose layout
 * depends on the train's delay flag and suspension flag. The entry point is bind. It sets the
 * title's visibility, then calls setSuspendedView when suspendFlag is 1 and bindDelayInfo
 * otherwise. bindDelayInfo asks DelayTrainFlag for a display pattern for each end of the trip and
 * passes them to updateTimeFrom and updateTimeTo, which write text, colours and icons. Apart from
 * the title and the DELAY5 checks, views are only ever switched to VISIBLE, so visibility from
 * earlier binds carries over. After layout, onLayout compares the content width with a screen
 * width held in the companion object and may swap a horizontal row for the vertical one.
 */
package jp.co.jalrelin.exreserve.view.reservation

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import jp.co.jalrelin.exreserve.R.styleable
import jp.co.jalrelin.exreserve.databinding.ViewTrainInfoDelayTrainItemBinding
import jp.co.jalrelin.exreserve.model.Time
import jp.co.jalrelin.exreserve.model.enums.DelayTrainFlag
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainInfo

/**
 * Built with an AttributeSet, so it can be declared in XML, and it reads its title from the
 * TrainInfoItemView styleable.
 */
class TrainInfoDelayTrainItemView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    /**
     * Because attachToRoot is true, the inflated views become children of this LinearLayout during
     * construction; the fields below read from the binding, so it must be declared first.
     */
    private val binding = ViewTrainInfoDelayTrainItemBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )
    private val trainInfoTitle: TextView = binding.trainInfoTitle
    private val delayTitle: TextView = binding.delayTitle
    private val trainInfoTimeFrom: TextView = binding.trainInfoTimeFrom
    private val trainInfoTimeTo: TextView = binding.trainInfoTimeTo
    /**
     * These attention icons are shown only by the ON_TIME_ATTENTION pattern, and no code in this
     * class hides them again.
     */
    private val trainInfoTimeFromAttentionIcon = binding.trainInfoTimeFromAttentionIcon
    private val trainInfoTimeToAttentionIcon = binding.trainInfoTimeToAttentionIcon
    /**
     * delayTextLayout is used by DELAY2 and DELAY4, and timeLayout by DELAY3, DELAY5 and the
     * suspended view; onLayout reads their laid-out widths.
     */
    private val delayTextLayout = binding.delayTextLayout
    private val timeLayout = binding.timeLayout
    /**
     * predictionLabel1 goes with delayTextLayout and predictionLabel2 goes with timeLayout.
     */
    private val predictionLabel1 = binding.predictionLabel1
    private val predictionLabel2 = binding.predictionLabel2
    /**
     * The vertical row is the fallback; onLayout copies a horizontal row's texts into it when that
     * row does not fit.
     */
    private val verticalRow = binding.trainInfoVertical.root
    private val verticalFromText = binding.trainInfoVertical.trainInfoFrom
    private val verticalToText = binding.trainInfoVertical.trainInfoTo
    /**
     * horizontalRow1 shows the scheduled times for DELAY2 and DELAY4, and horizontalRow2 shows
     * them for DELAY3 and DELAY5.
     */
    private val horizontalRow1 = binding.trainInfoHorizontalDelay.root
    private val horizontalFromText1 = binding.trainInfoHorizontalDelay.trainInfoFrom
    private val horizontalToText1 = binding.trainInfoHorizontalDelay.trainInfoTo
    private val horizontalRow2 = binding.trainInfoHorizontalTime.root
    private val horizontalFromText2 = binding.trainInfoHorizontalTime.trainInfoFrom
    private val horizontalToText2 = binding.trainInfoHorizontalTime.trainInfoTo

    init {
        // Index 1 is a position inside the styleable array, and the title is null when the
        // attribute is absent; recycle must come after the read because the TypedArray cannot be
        // used after it.
        context.obtainStyledAttributes(attrs, R.styleable.TrainInfoItemView, 0, 0).apply {
            // title attribute of TrainInfoItemView
            trainInfoTitle.text = getString(1)
            recycle()
        }
    }

    /**
     * Chooses the row for the scheduled times; a HORIZONTAL choice can still end up vertical after
     * onLayout.
     */
    enum class OnTimeDisplayPattern {
        VERTICAL,
        HORIZONTAL
    }

    /**
     * Flags other than DELAY2 to DELAY5 fall through to the empty else, so only the title changes
     * on such a call.
     */
    private fun bindDelayInfo(
        trainInfo: TrainInfo,
        onTimeDisplayPattern: OnTimeDisplayPattern,
    ) {
        // The departure pattern depends on the attention flag and both departure times, but the
        // arrival pattern depends only on the arrival attention flag; both are computed even for
        // DELAY2 and DELAY4, which ignore the arrival pattern.
        val timeTimeDisplayForDelayPattern = trainInfo.delayTrainFlag.getTimeDisplayForDelayPattern(
            trainInfo.departureAttentionFlag,
            trainInfo.departureTime,
            trainInfo.departurePredictionTime
        )
        val toTimeDisplayForDelayPattern = trainInfo.delayTrainFlag.getTimeDisplayForDelayPattern(
            trainInfo.arrivalAttentionFlag
        )
        when (trainInfo.delayTrainFlag) {
            // time is null here, so ON_TIME and ON_TIME_ATTENTION patterns write nothing; only
            // DEPARTING_AFTER, using departingAfterTime, or UNDECIDED_TIME fills delayTitle.
            DelayTrainFlag.DELAY2 -> {
                delayTextLayout.visibility = View.VISIBLE
                predictionLabel1.visibility = View.VISIBLE
                updateTimeFrom(
                    pattern = timeTimeDisplayForDelayPattern,
                    time = null,
                    afterTime = trainInfo.departingAfterTime,
                )
                if (onTimeDisplayPattern == OnTimeDisplayPattern.HORIZONTAL) {
                    horizontalRow1.visibility = View.VISIBLE
                    horizontalFromText1.text = trainInfo.departureTime?.toDisplayString()
                    horizontalToText1.text = trainInfo.arrivalTime?.toDisplayString()
                } else {
                    verticalRow.visibility = View.VISIBLE
                    verticalFromText.text = trainInfo.departureTime?.toDisplayString()
                    verticalToText.text = trainInfo.arrivalTime?.toDisplayString()
                }
            }
            // Both predictions are passed, so a PREDICTION pattern puts the predicted times in the
            // large fields, while the row below always gets the scheduled times.
            DelayTrainFlag.DELAY3 -> {
                timeLayout.visibility = View.VISIBLE
                predictionLabel2.visibility = View.VISIBLE
                updateTimeFrom(
                    pattern = timeTimeDisplayForDelayPattern,
                    time = trainInfo.departureTime,
                    predictionTime = trainInfo.departurePredictionTime,
                )
                updateTimeTo(
                    pattern = toTimeDisplayForDelayPattern,
                    time = trainInfo.arrivalTime,
                    predictionTime = trainInfo.arrivalPredictionTime,
                )
                if (onTimeDisplayPattern == OnTimeDisplayPattern.HORIZONTAL) {
                    horizontalRow2.visibility = View.VISIBLE
                    horizontalFromText2.text = trainInfo.departureTime?.toDisplayString()
                    horizontalToText2.text = trainInfo.arrivalTime?.toDisplayString()
                } else {
                    verticalRow.visibility = View.VISIBLE
                    verticalFromText.text = trainInfo.departureTime?.toDisplayString()
                    verticalToText.text = trainInfo.arrivalTime?.toDisplayString()
                }
            }
            // No afterTime is passed, so a DEPARTING_AFTER pattern leaves delayTitle as it was;
            // only UNDECIDED_TIME writes to it.
            DelayTrainFlag.DELAY4 -> {
                delayTextLayout.visibility = View.VISIBLE
                predictionLabel1.visibility = View.VISIBLE
                updateTimeFrom(
                    pattern = timeTimeDisplayForDelayPattern,
                    time = null
                )
                if (onTimeDisplayPattern == OnTimeDisplayPattern.HORIZONTAL) {
                    horizontalRow1.visibility = View.VISIBLE
                    horizontalFromText1.text = trainInfo.departureTime?.toDisplayString()
                    horizontalToText1.text = trainInfo.arrivalTime?.toDisplayString()
                } else {
                    verticalRow.visibility = View.VISIBLE
                    verticalFromText.text = trainInfo.departureTime?.toDisplayString()
                    verticalToText.text = trainInfo.arrivalTime?.toDisplayString()
                }
            }
            // When the predicted departure equals the scheduled one under Time's equality, for
            // example both 10:00 or both null, the prediction label and the schedule row are
            // hidden; with 10:00 against 10:15 both are shown. The arrival call passes no
            // prediction, so a PREDICTION pattern would clear the arrival field.
            DelayTrainFlag.DELAY5 -> {
                timeLayout.visibility = View.VISIBLE
                predictionLabel2.visibility =
                    if (trainInfo.departureTime == trainInfo.departurePredictionTime) View.GONE else View.VISIBLE
                updateTimeFrom(
                    pattern = timeTimeDisplayForDelayPattern,
                    time = trainInfo.departureTime,
                    predictionTime = trainInfo.departurePredictionTime
                )
                updateTimeTo(
                    pattern = toTimeDisplayForDelayPattern,
                    time = trainInfo.arrivalTime,
                )
                if (onTimeDisplayPattern == OnTimeDisplayPattern.HORIZONTAL) {
                    horizontalRow2.visibility =
                        if (trainInfo.departureTime == trainInfo.departurePredictionTime) View.GONE else View.VISIBLE
                    horizontalFromText2.text = trainInfo.departureTime?.toDisplayString()
                    horizontalToText2.text = trainInfo.arrivalTime?.toDisplayString()
                } else {
                    verticalRow.visibility =
                        if (trainInfo.departureTime == trainInfo.departurePredictionTime) View.GONE else View.VISIBLE
                    verticalFromText.text = trainInfo.departureTime?.toDisplayString()
                    verticalToText.text = trainInfo.arrivalTime?.toDisplayString()
                }
            }
            else -> {
                /* do nothing */
            }
        }
    }

    /**
     * DEPARTING_AFTER and UNDECIDED_TIME write delayTitle; the other patterns write
     * trainInfoTimeFrom. The ON_TIME cases do nothing when time is null, but PREDICTION with a
     * null prediction sets empty text.
     */
    private fun updateTimeFrom(
        pattern: DelayTrainFlag.TimeDisplayForDelayPattern,
        time: Time?,
        predictionTime: Time? = null,
        afterTime: Time? = null,
    ) {
        when (pattern) {
            DelayTrainFlag.TimeDisplayForDelayPattern.DEPARTING_AFTER -> {
                afterTime?.apply {
                    // The after time, formatted with toDisplayString, is the only format argument of
                    // the string resource.
                    val msg = StringBuilder().apply {
                        append(
                            context.getString(R.string.train_list_leave_afterwards).format(toDisplayString())
                        )
                    }.toString()
                    delayTitle.text = msg
                }
            }
            DelayTrainFlag.TimeDisplayForDelayPattern.UNDECIDED_TIME -> {
                // The builder wraps only one string, so msg is the resource text unchanged.
                val msg = StringBuilder().apply {
                    append(context.getString(R.string.train_list_time_is_undecided))
                }.toString()
                delayTitle.text = msg
            }
            DelayTrainFlag.TimeDisplayForDelayPattern.PREDICTION -> {
                trainInfoTimeFrom.text = predictionTime?.toDisplayString()
            }
            // Both ON_TIME cases reset the colour to black and the typeface to default; the
            // attention case also shows the icon.
            DelayTrainFlag.TimeDisplayForDelayPattern.ON_TIME_ATTENTION -> {
                time?.let {
                    trainInfoTimeFrom.text = it.toDisplayString()
                    trainInfoTimeFrom.setTextColor(ContextCompat.getColor(context, R.color.black))
                    trainInfoTimeFrom.typeface = Typeface.DEFAULT
                    trainInfoTimeFromAttentionIcon.visibility = View.VISIBLE
                }
            }
            DelayTrainFlag.TimeDisplayForDelayPattern.ON_TIME -> {
                time?.let {
                    trainInfoTimeFrom.text = it.toDisplayString()
                    trainInfoTimeFrom.setTextColor(ContextCompat.getColor(context, R.color.black))
                    trainInfoTimeFrom.typeface = Typeface.DEFAULT
                }
            }
        }
    }

    /**
     * Only three patterns are handled here; DEPARTING_AFTER and UNDECIDED_TIME reach the else
     * branch and leave the arrival field untouched.
     */
    private fun updateTimeTo(
        pattern: DelayTrainFlag.TimeDisplayForDelayPattern,
        time: Time?,
        predictionTime: Time? = null,
    ) {
        when (pattern) {
            DelayTrainFlag.TimeDisplayForDelayPattern.ON_TIME_ATTENTION -> {
                time?.let {
                    trainInfoTimeTo.text = it.toDisplayString()
                    trainInfoTimeTo.setTextColor(ContextCompat.getColor(context, R.color.black))
                    trainInfoTimeTo.typeface = Typeface.DEFAULT
                    trainInfoTimeToAttentionIcon.visibility = View.VISIBLE
                }
            }
            DelayTrainFlag.TimeDisplayForDelayPattern.ON_TIME -> {
                time?.let {
                    trainInfoTimeTo.text = it.toDisplayString()
                    trainInfoTimeTo.setTextColor(ContextCompat.getColor(context, R.color.black))
                    trainInfoTimeTo.typeface = Typeface.DEFAULT
                }
            }
            DelayTrainFlag.TimeDisplayForDelayPattern.PREDICTION -> {
                trainInfoTimeTo.text = predictionTime?.toDisplayString()
            }
            else -> { /* Do nothing */
            }
        }
    }

    /**
     * Ignores the delay flag and predictions and shows no horizontal or vertical row; an attention
     * flag of exactly 1 adds the icon, and any other value gives plain text.
     */
    private fun setSuspendedView(trainInfo: TrainInfo) {
        timeLayout.visibility = View.VISIBLE
        if (trainInfo.departureAttentionFlag == 1) {
            updateTimeFrom(
                pattern = DelayTrainFlag.TimeDisplayForDelayPattern.ON_TIME_ATTENTION,
                time = trainInfo.departureTime,
            )
        } else {
            updateTimeFrom(
                pattern = DelayTrainFlag.TimeDisplayForDelayPattern.ON_TIME,
                time = trainInfo.departureTime,
            )
        }
        if (trainInfo.arrivalAttentionFlag == 1) {
            updateTimeTo(
                pattern = DelayTrainFlag.TimeDisplayForDelayPattern.ON_TIME_ATTENTION,
                time = trainInfo.arrivalTime,
            )
        } else {
            updateTimeTo(
                pattern = DelayTrainFlag.TimeDisplayForDelayPattern.ON_TIME,
                time = trainInfo.arrivalTime,
            )
        }
    }

    /**
     * A null onTimeDisplayPattern is treated as VERTICAL; any suspendFlag other than 1, including
     * 0, takes the delay path.
     */
    fun bind(
        trainInfo: TrainInfo,
        showTitle: Boolean = true,
        onTimeDisplayPattern: OnTimeDisplayPattern? = OnTimeDisplayPattern.VERTICAL,
    ) {
        trainInfoTitle.visibility = if (showTitle) View.VISIBLE else View.GONE
        val connectionStatusFlag = trainInfo.suspendFlag
        if (connectionStatusFlag != 1) {
            bindDelayInfo(trainInfo, onTimeDisplayPattern ?: OnTimeDisplayPattern.VERTICAL)
        } else {
            // 運行見合わせ
            setSuspendedView(trainInfo)
        }
    }

    /**
     * Runs after super has laid out the children, so the widths read below are current.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // The WindowManager and screen width live in the companion object, so every instance
        // shares them. The width is recomputed on every layout pass, and the WindowManager is
        // released once the width is known.
        if (windowManager == null) {
            windowManager =
                context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            if (windowManager == null) {
                return
            }
        }
        run {
            // From API 30 the width comes from the current window bounds; on older versions it
            // comes from the default display's metrics.
            val displayWidth = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                windowManager!!.currentWindowMetrics.bounds.width()
            } else {
                val metrics = DisplayMetrics()
                @Suppress("DEPRECATION")
                windowManager!!.defaultDisplay.getMetrics(metrics)
                metrics.widthPixels
            }
            // Padding is removed from both sides; for example, a 1080-pixel display with a
            // 16-pixel medium_padding gives 1048.
            screenWidth =
                displayWidth - context.resources.getDimensionPixelSize(R.dimen.medium_padding) * 2
            windowManager = null
        }
        // Only one horizontal row is checked, and row1 wins. If the content layout is at least as
        // wide as screenWidth, for example 1048 against 1048, the row is swapped for the vertical
        // one with the same texts. The visibility change requests a new layout, and on that pass
        // the row is GONE, so the swap does not repeat.
        if (horizontalRow1.visibility == View.VISIBLE) {
            val width = delayTextLayout.width
            if (screenWidth <= width) {
                horizontalRow1.visibility = View.GONE
                verticalRow.visibility = View.VISIBLE
                verticalFromText.text = horizontalFromText1.text
                verticalToText.text = horizontalToText1.text
            }
        } else if (horizontalRow2.visibility == View.VISIBLE) {
            val width = timeLayout.width
            if (screenWidth <= width) {
                horizontalRow2.visibility = View.GONE
                verticalRow.visibility = View.VISIBLE
                verticalFromText.text = horizontalFromText2.text
                verticalToText.text = horizontalToText2.text
            }
        }
    }

    /**
     * These are shared by every instance, and screenWidth stays 0 until the first layout pass sets
     * it.
     */
    companion object{
        private var windowManager: WindowManager? = null
        private var screenWidth = 0
    }
}
