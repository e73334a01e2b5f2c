package jp.co.jalrelin.exreserve.localize;

/**
 * Languages the app shows. The language code is the ISO 639-1 code, as Locale#getLanguage gives
 * it, under which message and product definitions are stored.
 */
public enum LocalizeLanguage {
    JAPANESE("ja"),
    ENGLISH("en");

    private final String languageCode;

    LocalizeLanguage(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
