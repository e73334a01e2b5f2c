package jp.co.jalrelin.exreserve.model

import java.io.Serializable
import jp.co.jalrelin.exreserve.model.parameter.BaseSearchParameter

/**
 * 予約フローの画面に渡す検索条件（時刻・列車番号・自由席のいずれか）。
 */
class SearchParams(val parameter: BaseSearchParameter) : Serializable
