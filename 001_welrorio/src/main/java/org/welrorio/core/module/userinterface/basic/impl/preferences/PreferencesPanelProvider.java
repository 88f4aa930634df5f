package org.welrorio.core.module.userinterface.basic.impl.preferences;

import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * interface
 * 
 *
 */
public interface PreferencesPanelProvider {

    /**
     * 
     * @param pcl
     */
    public void addPreferencesChangedListener(PreferencesChangedListener pcl);
    
    /**
     * 
     * @param pcl
     */
    public void removePreferencesChangedListener(PreferencesChangedListener pcl);

	/**
	 * @return the icon
	 */
	public Icon getIcon();

	/**
	 * @return the panel
	 */
	public JComponent getPanel();
	/**
	 * @return Set<PreferenceItem>
	 */
	public Set<PreferenceItem> getPreferenceItems();
	
}
