/*
 * Copies a reservation detail page's number, date, ways, subtotals, caption and change flags into
 * a serializable holder, together with the list position it was opened from. isPending reads a
 * private copy of the page's pending flag, and reservedInfoStatus turns the page's suspended flag
 * into SUSPENDED when set and NORMAL otherwise.
 */
package jp.co.jalrelin.exreserve.viewmodel.reserve

import java.io.Serializable
import java.util.Date
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveDetailFragment
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.Subtotal
import jp.co.jalrelin.exreserve.model.reservation.ReserveTransitDetail
import jp.co.jalrelin.exreserve.screen.reserve.ReserveDetailScreen

/**
 * 予約詳細の表示内容。
 *
 * @param position 一覧で選んだ予約の番号（画面を作り直すときに引き継ぐ）
 */
class ReserveDetailViewModel(screen: ReserveDetailScreen, val position: Int) : Serializable {
    val reserveNumber: String = screen.reserveNumber
    val departureDate: Date? = screen.departureDate
    /**
     * One inner list of transit details for each way, passed on as the page builds it.
     */
    val ways: List<List<ReserveTransitDetail>> = screen.ways
    /**
     * Entries may be null; they are kept as the page gives them.
     */
    val subtotals: List<Subtotal.Reserve?> = screen.subtotals
    val caption: Caption = screen.caption
    val isChangeable: Boolean = screen.isChangeable

    /** ツアー商品の予約（変更の前に案内を出す） */
    val isTourProduct: Boolean = screen.isTravel

    private val pending: Boolean = screen.isPending

    /** 事前申込（予約待ち）の予約 */
    fun isPending(): Boolean = pending

    /** 運休の区間があれば SUSPENDED */
    val reservedInfoStatus: ReserveDetailFragment.ReservedInfoStatus =
        if (screen.isSuspended) ReserveDetailFragment.ReservedInfoStatus.SUSPENDED
        else ReserveDetailFragment.ReservedInfoStatus.NORMAL
}
