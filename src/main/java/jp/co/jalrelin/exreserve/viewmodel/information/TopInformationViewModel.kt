/*
 * Copies a notice's title, message, date and optional link from an Information into a Serializable
 * holder for its detail screen.
 */
package jp.co.jalrelin.exreserve.viewmodel.information

import java.io.Serializable
import jp.co.jalrelin.exreserve.model.Information

/**
 * ホーム画面の先頭に出すお知らせの詳細
 */
class TopInformationViewModel(information: Information) : Serializable {
    val title: String = information.title
    val message: String = information.message
    val date = information.date
    val url: String? = information.url
}
