/*
 * Settings provider for the user identifier key, shown as one labelled text field under a tab
 * titled by getTitle and saved back through the ConfigurationManager.
 */
package org.welrorio.core.module.userinterface.basic.impl.preferences;

import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.welrorio.core.management.ConfigurationManager;

/**
 *panel to maintain  user  properties 
 * 
 * 
 */
public class UserPreferencesPanel extends PropertiesPreferencesPanel {

    private static final long serialVersionUID = 1L;
    
    private ConfigurationManager conf = null;
    
    private HashSet<PreferenceItem> props = null;

    /**
     * @param conf 
     * 
     */
    public UserPreferencesPanel(ConfigurationManager conf) {
        this.conf = conf;
        
        // Must come before initialize, which builds the form from getPreferenceItems and would
        // find it null otherwise.
        this.initializePreferenceItems();
        
        this.initialize();
    }
    /* (non-Javadoc)
     * @see org.welrorio.core.module.userinterface.basic.impl.preferences.PreferencesPanelProvider#getIcon()
     */
    public Icon getIcon() {
        // Loads a new icon on each call, with the path resolved relative to this package.
        return new ImageIcon(PreferencesPanelProvider.class.getResource("gfx/icon_usersettings.png")); //$NON-NLS-1$
    }

    /*
     * provider for all preferences 
     */
    private void initializePreferenceItems(){
        this.props = new HashSet<PreferenceItem>();
        // The property key given here is the one the ConfigurationManager is asked to read and
        // update.
        this.props.add(new PropertiesPreferenceItem("User Identifier", "userID", this.conf)); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    /* (non-Javadoc)
     * @see org.welrorio.core.module.userinterface.basic.impl.preferences.PreferencesPanelProvider#getPreferenceItems()
     */
    public Set<PreferenceItem> getPreferenceItems() {
        return this.props;
    }
    /* (non-Javadoc)
     * @see org.welrorio.core.module.userinterface.basic.impl.preferences.PropertiesPreferencesPanel#getTitle()
     */
    @Override
    public String getTitle() {
        return "User Preferences";
    }
}
