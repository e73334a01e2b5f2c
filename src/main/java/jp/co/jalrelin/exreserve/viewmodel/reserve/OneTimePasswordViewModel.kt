package jp.co.jalrelin.exreserve.viewmodel.reserve

import java.io.Serializable
import jp.co.jalrelin.exreserve.screen.NormalScreen

/**
 * ワンタイムパスワード入力画面の内容: the page that asked for the code and its notice text.
 */
class OneTimePasswordViewModel(screen: NormalScreen?) : Serializable {
    val pageId: String? = screen?.page?.pageId

    /** The screen's notice, or null when it has none. */
    val notice: String? = screen?.caption?.takeIf { it.isValid }?.value?.toLocalizedString()
}
