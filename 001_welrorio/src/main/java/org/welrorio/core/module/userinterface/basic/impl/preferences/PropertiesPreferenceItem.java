/*
 * One preference backed by a configuration key: the stored value is read on first access and kept
 * as a baseline, edits are held in memory, and saving writes to the configuration only when the
 * held value differs from that baseline.
 */
package org.welrorio.core.module.userinterface.basic.impl.preferences;

import org.welrorio.core.management.ConfigurationManager;

/**
 * Properties
 * 
 *
 */
public class PropertiesPreferenceItem extends PreferenceItem {
    
    private ConfigurationManager conf = null;
    
    private String property = null;
    private String value = null;
    private String startValue = null;

    /**
     * 
     * @param title
     * @param property
     * @param conf
     */
    public PropertiesPreferenceItem(String title, String property, ConfigurationManager conf) {
        super(title);
        this.conf = conf;
        this.property = property;
    }

    /* (non-Javadoc)
     * @see org.welrorio.core.module.userinterface.basic.impl.preferences.PreferenceItem#getValue()
     */
    public String getValue() {
        if (this.value == null) {
            // The first read also sets the baseline; if the configuration returns null, both stay
            // null and the next call reads again.
            this.value = this.conf.getValue(this.property);
            this.startValue = this.value;
        }
        return this.value;
    }

    /* (non-Javadoc)
     * @see org.welrorio.core.module.userinterface.basic.impl.preferences.PreferenceItem#setValue(java.lang.String)
     */
    public boolean setValue(String value) {
        this.value = value;
        return true;
    }
    
    /**
     * persists the value if it was changed
     * @return true if the value was written
     */
    public boolean saveValue() {
        // For example, baseline "4000" edited to "4001" writes and returns true, while an edit
        // back to "4000" returns false; an edit made before any read has no baseline and is always
        // written.
        if ((this.value != null) && ((this.startValue == null) || !this.startValue.equals(this.value))){
            this.conf.updateValue(this.property,this.value);
            return true;
        }
        return false;
    }
}
