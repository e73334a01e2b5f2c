package jp.co.jalrelin.exreserve.model.action

import jp.co.jalrelin.exreserve.model.retrofit.ApiRequestBase

/**
 * メニュー画面へ戻るアクション
 *
 * @param reload メニューを読み直すかどうか
 */
class MenuAction(
    request: ApiRequestBase,
    val reload: Boolean = false
) : Action(request)
