@file:JvmName("PriceKt")

package jp.co.jalrelin.exreserve.model.reservation

import android.content.Context

import java.util.Locale

import jp.co.jalrelin.exreserve.or.R

/**
 * Returns this price formatted with the price_format resource.
 *
 * @param context the current Context object.
 * @return the formatted price.
 */
fun Price.formatPrice(context: Context) = String.format(Locale.ENGLISH, context.getString(R.string.price_format), amount())
