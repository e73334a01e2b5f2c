package jp.co.jalrelin.exreserve.viewmodel.menu

import java.io.Serializable
import jp.co.jalrelin.exreserve.model.retrofit.response.AuthApiResponse
import jp.co.jalrelin.exreserve.screen.Screen

/**
 * ホーム画面の広告枠の設定. A screen without ad control info leaves every slot off and no user ID,
 * so no ads are fetched.
 */
class AdControlViewModel(screen: Screen) : Serializable {
    val userId: String?
    val isFirstAdSlotEnabled: Boolean
    val isSecondAdSlotEnabled: Boolean
    val isThirdAdSlotEnabled: Boolean

    init {
        val info = (screen.parsedPage.apiResponse as? AuthApiResponse)?.adControlInfo
        userId = info?.adUserId?.takeIf { it.isNotEmpty() }
        isFirstAdSlotEnabled = info?.firstAdSlotFlg == "1"
        isSecondAdSlotEnabled = info?.secondAdSlotFlg == "1"
        isThirdAdSlotEnabled = info?.thirdAdSlotFlg == "1"
    }

    /**
     * Whether the given slot (1 to 3) may show an article.
     */
    fun isSlotEnabled(slot: Int): Boolean = when (slot) {
        1 -> isFirstAdSlotEnabled
        2 -> isSecondAdSlotEnabled
        3 -> isThirdAdSlotEnabled
        else -> false
    }
}
