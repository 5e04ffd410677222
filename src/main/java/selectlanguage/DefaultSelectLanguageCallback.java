/*
 * Answers the language prompt with the default locale's language code, such as "es" for a Spanish
 * locale.
 */
package selectlanguage;

import com.pax.renvanix.fullIntegration.InputAccount;

import java.util.Locale;

/** Picks the device's current language. */
public class DefaultSelectLanguageCallback implements InputAccount.SelectLanguageCallback {
    @Override
    public String selectLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
