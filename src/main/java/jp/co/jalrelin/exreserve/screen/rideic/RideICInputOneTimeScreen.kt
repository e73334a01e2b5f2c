/*
 * Builds the Actions that the one-time IC input screen sends, each wrapping a
 * ModifyReserveApiRequest. The screen adds no state of its own beyond NormalScreen, and its Parser
 * only constructs it from the parsed page. The initial, register and password factories each
 * choose between two request code pairs by the stationCard flag. The password factory also copies
 * the entered password onto the request. The redisplay factory takes no flag and always uses one
 * fixed three-code request.
 */
package jp.co.jalrelin.exreserve.screen.rideic

import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyReserveApiRequest
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/**
 * RideICInputOneTime画面.
 */
class RideICInputOneTimeScreen(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository) :
    NormalScreen(page, localizeMessageRepository) {

    /**
     * Parser.
     */
    class Parser : ScreenParser() {
        /**
         * Builds the screen directly, with nothing read from the page beyond what NormalScreen
         * does.
         */
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): Screen =
            RideICInputOneTimeScreen(page, localizeMessageRepository)
    }

    companion object {
        /** 初期表示遷移アクション  */
        fun createInitialAction(stationCard: Boolean): Action = Action(
            if (stationCard) {
                // stationCard true selects this code pair and false selects the next one; the
                // register and password actions split the same way.
                ModifyReserveApiRequest("RSWP270A825", "RSWP270AIDA815")
            } else {
                ModifyReserveApiRequest("RSWP270A820", "RSWP270AIDA805")
            }
        )

        /** 入力画面再表示アクション */
        fun createControlAction(): Action = Action(
            ModifyReserveApiRequest("RSWP270Control", "RSWP270A825", "RSWP270AIDA826")
        )

        /** 登録ボタン押下アクション  */
        fun createRegisterAction(stationCard: Boolean): Action = Action(
            if (stationCard) {
                ModifyReserveApiRequest("RSWP270A825", "RSWP270AIDA612")
            } else {
                ModifyReserveApiRequest("RSWP270A820", "RSWP270AIDA602")
            }
        )

        /**
         * パスワード確認画面[確定]押下アクション
         * @param password パスワード(設定時) / パスワード(変更時)
         */
        fun createPasswordAction(password: String, stationCard: Boolean): Action = Action(
            if (stationCard) {
                // apply sets password on the request before it is wrapped, so the Action carries
                // it; both branches set it the same way.
                ModifyReserveApiRequest("RSWP270A825", "RSWP270AIDA613").apply { this.password = password }
            } else {
                ModifyReserveApiRequest("RSWP270A820", "RSWP270AIDA603").apply { this.password = password }
            }
        )
    }
}
