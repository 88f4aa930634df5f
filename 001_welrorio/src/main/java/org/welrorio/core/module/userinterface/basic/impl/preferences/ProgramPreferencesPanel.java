/*
 * Settings provider for four program-wide configuration keys, each shown as a labelled text field
 * and saved back through the ConfigurationManager. The items must exist before the inherited form
 * is built, hence the order of steps in the constructor.
 */
package org.welrorio.core.module.userinterface.basic.impl.preferences;

import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.welrorio.core.management.ConfigurationManager;

/**
 * panel to maintain  global  properties
 * 
 *
 */
public class ProgramPreferencesPanel extends PropertiesPreferencesPanel {

    private static final long serialVersionUID = 1L;
    
    private ConfigurationManager conf = null;
    
    private Set<PreferenceItem> props = null;
    /**
     * constructor
     */
    public ProgramPreferencesPanel(ConfigurationManager confMan) {
        this.conf = confMan;
        
        // Must run before initialize, because building the form iterates getPreferenceItems, which
        // would otherwise still be null.
        this.initializePreferenceItems();
        
        this.initialize();
    }

    /* (non-Javadoc)
     * @see org.welrorio.core.module.userinterface.basic.impl.preferences.PreferencesPanelProvider#getIcon()
     */
    public Icon getIcon() {
        // A new icon is loaded on each call, and the list renderer calls this every time it draws
        // a cell; the path is resolved relative to this package.
        return new ImageIcon(PreferencesPanelProvider.class.getResource("gfx/icon_progsettings.png"));  //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see org.welrorio.core.module.userinterface.basic.impl.preferences.PreferencesPanelProvider#getPreferenceItems()
     */
    public Set<PreferenceItem> getPreferenceItems() {
        return props;
    }
    
    
    /*
     * provider for all preferences 
     */
    private void initializePreferenceItems(){
        // A HashSet does not keep insertion order, so the form rows may not follow the order of
        // these four lines.
        props = new HashSet<PreferenceItem>();
    	props.add(new PropertiesPreferenceItem("Discovery Boostrap Host", "discovery-bootstrap-host", this.conf)); //$NON-NLS-1$ //$NON-NLS-2$
    	props.add(new PropertiesPreferenceItem("Discovery Bootstrap Port", "discovery-bootstrap-port", this.conf)); //$NON-NLS-1$ //$NON-NLS-2$
    	props.add(new PropertiesPreferenceItem("Discovery Bootstrap Unique ID", "discovery-bootstrap-uniqueId", this.conf)); //$NON-NLS-1$ //$NON-NLS-2$
    	props.add(new PropertiesPreferenceItem("Communication Port", "port-number", this.conf)); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /* (non-Javadoc)
     * @see org.welrorio.core.module.userinterface.basic.impl.preferences.PropertiesPreferencesPanel#getTitle()
     */
    @Override
    public String getTitle() {
        return "Program Preferences";
    }
}
