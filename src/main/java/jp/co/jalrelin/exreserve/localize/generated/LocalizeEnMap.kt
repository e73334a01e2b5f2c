package jp.co.jalrelin.exreserve.localize.generated

import jp.co.jalrelin.exreserve.localize.LocalizeMap

/**
 * Japanese to English phrases for the server texts the screens translate: train names and
 * equipment names.
 */
internal class LocalizeEnMap : LocalizeMap() {
    init {
        addEntry("のぞみ", "Nozomi")
        addEntry("ひかり", "Hikari")
        addEntry("こだま", "Kodama")
        addEntry("みずほ", "Mizuho")
        addEntry("さくら", "Sakura")
        addEntry("つばめ", "Tsubame")
        addEntry("グリーン車なし", "No Green Car")
        addEntry("全車自由席", "All cars non-reserved")
        addEntry("普通車全車自由席", "All ordinary cars non-reserved")
        addEntry("全車指定席", "All cars reserved")
        addEntry("全車指定席グリーン車なし", "All cars reserved, no Green Car")
    }
}
