// Stand-in for the platform's translator, over java.util.ResourceBundle.
package pnm.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import pnm.util.resourcebundle.LangProperty;

/**
 * Translation of texts by key.
 */
public final class Translator {

    private Translator() {
    }

    /**
     * @return the key's text in the bundle, default language; the key itself when there is none
     */
    public static String defaultTranslate(LangProperty property, String key) {
        try {
            return ResourceBundle.getBundle(property.getBundleName(), Locale.ROOT).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
