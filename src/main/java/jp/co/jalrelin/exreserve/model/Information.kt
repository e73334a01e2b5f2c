package jp.co.jalrelin.exreserve.model

import java.io.Serializable
import java.util.Date

/**
 * お知らせ
 *
 * @property url the page opened for this notice; null when the notice is only text
 */
data class Information(
    val title: String,
    val message: String,
    val date: Date?,
    val url: String?
) : Serializable
