package jp.co.jalrelin.exreserve.model.action

import jp.co.jalrelin.exreserve.model.retrofit.ApiRequestBase

/**
 * サーバーに一つ前の画面を求めるアクション
 */
class BackAction(request: ApiRequestBase) : Action(request)
