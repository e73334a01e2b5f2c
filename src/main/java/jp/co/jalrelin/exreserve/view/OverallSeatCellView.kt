/*
 * Draws one seat of the overall seat map as a background image with an overlay image, chosen from
 * the kind of SeatCell passed to setSeatCell. Normal and wheelchair-related seats go through
 * showAvailableSeat or showSpecialSeat, which pick the image pair from the cell's isAvailable
 * flag. Every branch sets visibility explicitly, because the list adapter reuses the same cell
 * view for different rows.
 */
package jp.co.jalrelin.exreserve.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import jp.co.jalrelin.exreserve.databinding.ViewOverallViewCellBinding
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.reserve.SeatCell

class OverallSeatCellView : RelativeLayout {

    private val binding: ViewOverallViewCellBinding =
        ViewOverallViewCellBinding.inflate(LayoutInflater.from(context), this, true)
    private val backgroundImage: ImageView = binding.overallSeatCellBgImage
    private val availableImage: ImageView = binding.overallSeatCellAvailableImage

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Available draws icon_sheet_map_01 under icon_sheet_map_full. Unavailable draws
     * icon_sheet_map_02 and clears the overlay so that an earlier overlay does not linger.
     */
    private fun showAvailableSeat(isAvailable: Boolean) {
        visibility = View.VISIBLE
        if (isAvailable) {
            backgroundImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_sheet_map_01))
            availableImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_sheet_map_full))
        } else {
            backgroundImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_sheet_map_02))
            availableImage.setImageDrawable(null)
        }
    }

    /**
     * The pairs are swapped relative to showAvailableSeat. True gives icon_sheet_map_02 with no
     * overlay. False gives icon_sheet_map_01 with the hyphen overlay, the same look as
     * NotCurrentTypeSeat.
     */
    private fun showSpecialSeat(isSpecial: Boolean) {
        visibility = View.VISIBLE
        if (isSpecial) {
            backgroundImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_sheet_map_02))
            availableImage.setImageDrawable(null)
        } else {
            backgroundImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_sheet_map_01))
            availableImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_hyphen))
        }
    }

    /**
     * A cell made invisible by NoSeat becomes visible again on its next bind with any other kind.
     */
    fun setSeatCell(seatCell: SeatCell) {
        when (seatCell) {
            is SeatCell.NormalSeat -> showAvailableSeat(seatCell.isAvailable)
            is SeatCell.WheelChairSeat -> showAvailableSeat(seatCell.isAvailable)
            is SeatCell.NearWheelChairSeat -> showAvailableSeat(seatCell.isAvailable)
            is SeatCell.NotCurrentTypeSeat -> {
                visibility = View.VISIBLE
                backgroundImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_sheet_map_01))
                availableImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_hyphen))
            }
            is SeatCell.NoSeat -> {
                // INVISIBLE keeps the cell's space, so the remaining cells of the row keep their
                // positions.
                visibility = View.INVISIBLE
            }
            is SeatCell.WheelChairSeatForNewerTrain -> showSpecialSeat(seatCell.isAvailable)
            is SeatCell.WheelChairAttendantSeat -> showSpecialSeat(seatCell.isAvailable)
            is SeatCell.WheelChairSpaceSeat -> showSpecialSeat(seatCell.isAvailable)
        }
    }
}
