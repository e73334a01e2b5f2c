/*
 * Builds fare breakdowns for a reservation from server response data. There are two shapes:
 * Reserve holds one adult subtotal, one child subtotal and a total, and ChangedReserve holds an
 * old and a new breakdown plus a cancellation amount. Each subtotal pairs a unit Price with a
 * passenger count. fromSearchConditions and create return null when a needed fare is absent, and
 * formatSubtotal turns one subtotal into display text through string resources.
 */
package jp.co.jalrelin.exreserve.model

import android.content.Context
import jp.co.jalrelin.exreserve.model.reservation.Price
import jp.co.jalrelin.exreserve.model.reservation.formatPrice
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.ReservedDetailInformation
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.TotalInformation
import jp.co.jalrelin.exreserve.or.R
import java.io.Serializable
import java.util.Locale

sealed class Subtotal : Serializable{

    companion object{
        /**
         * Uses the original-ticket fields of a search condition. The result is null if the adult
         * unit price, the child unit price or the subtotal is missing. The counts are passed
         * through as they are.
         */
        fun fromSearchConditions(info: ReservedDetailInformation.WayInfo.SearchConditionList): Reserve? =
                if (info.originalTicketUnitPriceAdult==null ||
                    info.originalTicketUnitPriceChild==null ||
                    info.originalTicketSubtotal==null) null
            else Reserve(SubtotalPrice.Adult(Price(info.originalTicketUnitPriceAdult) to info.originalTicketGoAdultCnt),
                         SubtotalPrice.Child(Price(info.originalTicketUnitPriceChild) to info.originalTicketGoChildCnt),
                         Price(info.originalTicketSubtotal))

        /**
         * When changed is false, only priceList is read, and its wayFare, adultFare and childFare
         * must be non-null.
         */
        fun create(changed: Boolean, priceList: TotalInformation.PriceNewList.PriceList, list: TotalInformation.PriceOldList.PriceList?): Subtotal? =
            if (changed) {
                // A changed reservation must come with the old price list; a null list throws
                // IllegalArgumentException here.
                requireNotNull(list)
                // Any missing old or new fare makes the whole result null rather than a partial
                // breakdown.
                if (priceList.wayFare ==null||list.wayFare ==null||
                    priceList.adultFare ==null||priceList.childFare ==null||
                    list.adultFare ==null ||list.childFare ==null) null
                else ChangedReserve(
                    SubtotalPrice.Adult(Price(list.adultFare!!) to list.adultNum),
                    SubtotalPrice.Child(Price(list.childFare!!) to list.childNum),
                    Price(list.wayFare!!),

                    SubtotalPrice.Adult(Price(priceList.adultFare!!) to priceList.adultNum),
                    SubtotalPrice.Child(Price(priceList.childFare!!) to priceList.childNum),
                    Price(list.cancelFee),
                    Price(priceList.wayFare!!))
            } else Reserve(
                SubtotalPrice.Adult(Price(priceList.adultFare!!) to priceList.adultNum),
                SubtotalPrice.Child(Price(priceList.childFare!!) to priceList.childNum),
                Price(priceList.wayFare!!))
    }

    /**
     * Old amounts come from the old price list and newer amounts from the new one. refundPrice is
     * built from the old list's cancelFee.
     */
    class ChangedReserve(val oldAdultSubtotal: SubtotalPrice.Adult, val oldChildSubtotal: SubtotalPrice.Child, val oldTotalPrice: Price,
                         val newerAdultSubtotal: SubtotalPrice.Adult, val newerChildSubtotal: SubtotalPrice.Child, val refundPrice: Price, val newerTotalPrice: Price
    ) : Subtotal()

    class Reserve(val adultSubtotal: SubtotalPrice.Adult, val childSubtotal: SubtotalPrice.Child,
                  val totalPrice: Price
    ) : Subtotal()
}

fun SubtotalPrice.formatSubtotal(context: Context): String {
    // Picks the adult or child format string.
    val formatResId = when(this) {
        is SubtotalPrice.Adult -> R.string.adult_price_format
        is SubtotalPrice.Child -> R.string.child_price_format
    }
    val priceText = unitPrice().formatPrice(context)
    // The format gets the formatted unit price as its first argument and the count as its second.
    // Locale.ENGLISH fixes how the count is rendered, whatever the device locale.
    return String.format(Locale.ENGLISH, context.getString(formatResId), priceText, count())
}
