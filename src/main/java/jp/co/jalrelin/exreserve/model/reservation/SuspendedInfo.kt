package jp.co.jalrelin.exreserve.model.reservation

import java.io.Serializable

/**
 * 運休情報（運休区間・案内の文言の一覧）
 */
class SuspendedInfo(val suspendList: List<String>) : Serializable {
    companion object {
        /** A null or empty list means the leg is not suspended: null. */
        fun fromList(list: List<String>?): SuspendedInfo? = if (list.isNullOrEmpty()) null else SuspendedInfo(list)
    }
}
