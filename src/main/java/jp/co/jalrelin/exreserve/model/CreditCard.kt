package jp.co.jalrelin.exreserve.model

import java.io.Serializable

/**
 * 決済に使ったクレジットカード（カード会社名・マスクされたカード番号）
 */
class CreditCard(val creditCompany: String?, val creditNo: String?) : Serializable
