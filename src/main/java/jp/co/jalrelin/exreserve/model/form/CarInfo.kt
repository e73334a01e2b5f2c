package jp.co.jalrelin.exreserve.model.form

import java.io.Serializable

/**
 * 号車の選択項目
 */
data class CarInfo(val isSelected: Boolean) : Serializable
