/*
 * Lists the supported display languages, each with its short code.
 */
package app.locale;

public enum Language {
    SIMPLIFIED_CHINESE("sc"),
    TRADITIONAL_CHINESE("tc"),
    ENGLISH("en");

    public final String code;

    Language(String code) {
        this.code = code;
    }
}
