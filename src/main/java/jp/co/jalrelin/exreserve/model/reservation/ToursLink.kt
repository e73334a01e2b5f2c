package jp.co.jalrelin.exreserve.model.reservation

import java.io.Serializable

/**
 * ツアーリンク（表示の可否とリンク先）
 */
class ToursLink(val isLinkDisplayed: Boolean, val linkUrl: String?) : Serializable
