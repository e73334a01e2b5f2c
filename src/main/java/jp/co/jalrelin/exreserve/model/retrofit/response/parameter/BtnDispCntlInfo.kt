package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import java.io.Serializable

/**
 * 確認番号が届かない場合の各ボタンの表示フラグ ("1" shown)
 */
class BtnDispCntlInfo(
    val telNumDispFlg: String,
    val smsBtnDispFlg: String,
    val ivrBtnDispFlg: String,
    val mailBtnDispFlg: String
) : Serializable
