/*
 * Lets a type report a locale code that is never null.
 */
package app.locale;

import androidx.annotation.NonNull;

public interface LocaleTagged {
    @NonNull
    String getLocaleCode();
}
