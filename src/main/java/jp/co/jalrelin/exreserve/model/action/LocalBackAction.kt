package jp.co.jalrelin.exreserve.model.action

import jp.co.jalrelin.exreserve.model.retrofit.ApiRequestBase

/**
 * サーバーへ問い合わせずに、保持している一つ前の画面へ戻るアクション。
 * The navigator pops its screen stack for this action, so its empty request is never sent.
 */
class LocalBackAction : Action(ApiRequestBase(null, null))
