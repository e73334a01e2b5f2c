package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import java.io.Serializable

/**
 * ホーム画面の広告枠. Each slot flag is "1" when the slot may show an article.
 */
class AdControlInfo(
    val adUserId: String?,
    val firstAdSlotFlg: String?,
    val secondAdSlotFlg: String?,
    val thirdAdSlotFlg: String?
) : Serializable
