package jp.co.jalrelin.exreserve.model

import java.io.Serializable

/**
 * お知らせ一覧
 */
data class InformationList(val informations: List<Information>) : Serializable
