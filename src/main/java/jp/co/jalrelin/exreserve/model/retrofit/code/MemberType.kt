/*
 * Converts the parsed user flag into a membership type: 0 gives EXPRESS and 1 gives SMART_EX.
 */
package jp.co.jalrelin.exreserve.model.retrofit.code

enum class MemberType {

    EXPRESS,
    SMART_EX;

    companion object {
        /** ユーザフラグからインスタンスを生成する */
        fun fromUserFlag(parsedUserFlg: Int): MemberType {
            return when (parsedUserFlg) {
                0 -> {
                    EXPRESS
                }
                1 -> {
                    SMART_EX
                }
                else -> {
                    // Any other flag, including negative values, is rejected here rather than
                    // mapped to a default.
                    throw IllegalArgumentException("unknown user parsedUserFlg : $parsedUserFlg")
                }
            }
        }
    }
}
