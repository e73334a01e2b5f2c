/*
 * Reads a whole bundled text file, from the assets or from a raw resource, into one string.
 */
package jp.co.jalrelin.exreserve.util

import android.content.Context
import androidx.annotation.RawRes

/**
 * Whole UTF-8 text files shipped with the app.
 */
object TextFileUtil {
    /**
     * use closes the stream even when reading throws.
     */
    fun readFile(context: Context, assetName: String): String =
        context.assets.open(assetName).bufferedReader().use { it.readText() }

    fun readRawResource(context: Context, @RawRes resId: Int): String =
        context.resources.openRawResource(resId).bufferedReader().use { it.readText() }
}
