/*
 * Renders one reservation from the ReserveDetailViewModel stored in the arguments under its
 * class's simple name. It shows the number, the departure date, a suspended note, one line per leg
 * of every way and the subtotals of each way. Buttons forward to OnReserveDetailListener. For a
 * refund, the passenger count decides between the all-or-part dialog and the refund screen. The
 * view model is decoded from the arguments on each access, so onViewCreated copies it once.
 */
package jp.co.jalrelin.exreserve.fragment.reserve

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentReserveDetailBinding
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.formatSubtotal
import jp.co.jalrelin.exreserve.model.reservation.ReserveTransitDetail
import jp.co.jalrelin.exreserve.model.reservation.formatPrice
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.util.DateUtil
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveDetailViewModel

/**
 * 予約詳細：予約番号、乗車日、区間ごとの列車と座席、小計。変更・払戻しは親に任せる。
 */
class ReserveDetailFragment : Fragment() {

    /** 予約の運行状況 */
    enum class ReservedInfoStatus { NORMAL, SUSPENDED }

    /**
     * Taken from the host context in onAttach; a host without it makes every button do nothing.
     */
    interface OnReserveDetailListener {
        fun showRefundScreen()
        fun showRefundPartFeeConfirm()
        fun showRefundAllOrPartDialog()
        fun onOnewayNext()
        fun onReserveRestart()
        fun onStateReset()
        fun onShowRideQr()
        fun openCaptionDetail(caption: Caption)
    }

    private var listener: OnReserveDetailListener? = null

    /**
     * Set in onCreateView; reading it before then throws.
     */
    private lateinit var binding: FragmentReserveDetailBinding

    /**
     * The key is the class's simple name, matching what newInstance stores; the value is decoded
     * anew on every access.
     */
    private val viewModel: ReserveDetailViewModel
        get() = requireArguments().getSerializable(ReserveDetailViewModel::class.java.simpleName) as ReserveDetailViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnReserveDetailListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentReserveDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = viewModel
        binding.reserveNumberText.text = getString(R.string.reserve_detail_number_format, model.reserveNumber)
        // A missing date shows as empty text.
        binding.departureDateText.text = model.departureDate?.let {
            DateUtil.formatDate(getString(R.string.reserve_detail_date_pattern), it)
        }.orEmpty()
        binding.suspendedText.visibility =
            if (model.reservedInfoStatus == ReservedInfoStatus.SUSPENDED) View.VISIBLE else View.GONE
        // Starts the container empty before a line is added for each leg.
        binding.wayContainer.removeAllViews()
        // The ways are flattened, so the legs of all ways form one list in order; for example,
        // ways of [a, b] and [c] give a, b, c.
        model.ways.flatten().forEach { leg ->
            binding.wayContainer.addView(TextView(requireContext()).apply { text = legText(leg) })
        }
        // One line per way that has the original fares, e.g. "Adult ¥14,000 × 2 / Child ¥7,000 × 1 ¥35,000".
        binding.subtotalText.text = model.subtotals.filterNotNull().joinToString("\n") {
            "${it.adultSubtotal.formatSubtotal(requireContext())} / ${it.childSubtotal.formatSubtotal(requireContext())} " +
                it.totalPrice.formatPrice(requireContext())
        }
        // When the reservation is not changeable the button is hidden, and its listener below can
        // never fire.
        binding.changeButton.visibility = if (model.isChangeable) View.VISIBLE else View.GONE
        binding.changeButton.setOnClickListener { listener?.onOnewayNext() }
        // With several passengers the member first chooses the whole reservation or some of them.
        val passengers = model.subtotals.filterNotNull().maxOfOrNull { it.adultSubtotal.count() + it.childSubtotal.count() } ?: 0
        // The largest passenger count of any single way decides. For example, 1 adult and 1 child
        // on one way gives 2, so the all-or-part dialog opens. With no subtotals the count is 0,
        // and the refund screen opens directly.
        binding.refundButton.setOnClickListener {
            if (passengers > 1) listener?.showRefundAllOrPartDialog() else listener?.showRefundScreen()
        }
        binding.refundPartButton.setOnClickListener { listener?.showRefundPartFeeConfirm() }
        binding.rideQrButton.setOnClickListener { listener?.onShowRideQr() }
    }

    /**
     * Builds one leg line from the departure time and station, the arrival time and station, and
     * then the train name and seat joined by a space. A null name or seat is left out, and a
     * missing time becomes empty text.
     */
    private fun legText(leg: ReserveTransitDetail): String {
        val context = requireContext()
        // The seat shows its car and positions; a non-reserved seat has none and shows its kind.
        val seat = leg.seat.getCarAndSeatWithPosition(context) ?: leg.seat.getDisplayName(context)
        return getString(
            R.string.reserve_detail_leg_format,
            leg.departureTime?.toDisplayString().orEmpty(),
            StationCode.getStationName(context, leg.departureStation),
            leg.arrivalTime?.toDisplayString().orEmpty(),
            StationCode.getStationName(context, leg.arrivalStation),
            listOfNotNull(leg.displayName(), seat).joinToString(" ")
        )
    }

    companion object {
        /**
         * The credential type is stored under its own class's simple name next to the view model.
         */
        fun newInstance(viewModel: ReserveDetailViewModel, credentialType: CredentialType) = ReserveDetailFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ReserveDetailViewModel::class.java.simpleName, viewModel)
                putSerializable(CredentialType::class.java.simpleName, credentialType)
            }
        }
    }
}
