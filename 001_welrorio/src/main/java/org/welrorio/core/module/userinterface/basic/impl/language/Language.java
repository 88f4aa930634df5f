/*
 * Looks up display strings by key in one resource bundle, loaded once when the class is first
 * used.
 */
package org.welrorio.core.module.userinterface.basic.impl.language;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * helper to get translation, use the resource bundle 
 * 
 *
 */
public class Language {

    private static final String BUNDLE_NAME = "org.welrorio.core.module.userinterface.basic.impl.language.language"; //$NON-NLS-1$


    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
    

    
    private Language() {
    	super();
    }

    
    /**
     * translate
     * @param key
     * @return
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key does not raise the exception: key "title" yields "!title!", so the
            // caller still gets a non-null string.
            return '!' + key + '!';
        }
    }
}
