package jp.co.jalrelin.exreserve.manager

import java.io.Serializable

/**
 * One element of a home article campaign's "articleContent" array, read by Gson.
 *
 * @property slot the dashboard ad slot (1 to 3) the article is shown in
 */
data class MelvalorAdInfo(
    val slot: Int,
    val title: String?,
    val imageUrl: String?,
    val linkUrl: String?
) : Serializable
