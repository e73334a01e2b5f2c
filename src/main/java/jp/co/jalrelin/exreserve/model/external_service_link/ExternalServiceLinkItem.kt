package jp.co.jalrelin.exreserve.model.external_service_link

import java.io.Serializable

/**
 * 連携できる外部サービス1件
 *
 * @property serviceCode サービスを識別するコード（連携・解除の要求に載せる）
 * @property serviceName 表示名
 * @property isLinked 連携済みかどうか
 */
data class ExternalServiceLinkItem(
    val serviceCode: String,
    val serviceName: String,
    val isLinked: Boolean
) : Serializable
