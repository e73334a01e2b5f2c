package jp.co.jalrelin.exreserve.extension

import android.content.Intent

/**
 * True when the system replays this intent from the recent apps list: its extras and link were
 * already handled when it first arrived.
 */
fun Intent.isValueUsedBefore(): Boolean =
    flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY != 0

/**
 * A route search launch without a link to read.
 */
fun Intent.isEmptyRouteSearchIntent(): Boolean = data == null
