package jp.co.jalrelin.exreserve.model

import java.io.Serializable

/**
 * One terms document: its name and the address it opens.
 */
data class TermsInfo(
    val name: String,
    val url: String
) : Serializable
