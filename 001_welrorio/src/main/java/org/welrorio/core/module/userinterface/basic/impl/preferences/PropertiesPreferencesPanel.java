/*
 * Base for providers that show their items as a scrollable form of label and text field pairs
 * inside a single titled tab, and that serve as their own displayed panel. Subclasses supply the
 * items and the title, then call initialize, because building the form reads both. Each text edit
 * pushes the field's whole text into its item and notifies every registered listener; saving is
 * left to the items.
 */
package org.welrorio.core.module.userinterface.basic.impl.preferences;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * basic persists a  properties 
 * 
 */
public abstract class PropertiesPreferencesPanel extends JPanel implements PreferencesPanelProvider {


	private JTabbedPane jTabbedPane = null;
    private JPanel jPaddingPanel = null;
    private JScrollPane jScrollPane = null;
    private JPanel jPanel = null;
    /**
     * Created in the base constructor, which runs before any subclass constructor body, so
     * listeners can be added as soon as the object exists.
     */
    private List<PreferencesChangedListener> listeners = null;
	/**
	 * Read once, as the tab title when the tab is first built.
	 */
	public abstract String getTitle();
    /**
     * constructor
     */
    public PropertiesPreferencesPanel() {
        listeners = new ArrayList<PreferencesChangedListener>();
    }

    /* (non-Javadoc)
     * @see org.welrorio.core.module.userinterface.basic.impl.preferences.PreferencesPanelProvider#addPreferencesChangedListener(org.welrorio.core.module.userinterface.basic.impl.preferences.PreferencesChangedListener)
     */
    public void addPreferencesChangedListener(PreferencesChangedListener pcl) {
        this.listeners.add(pcl);
    }
    
    /* (non-Javadoc)
     * @see org.welrorio.core.module.userinterface.basic.impl.preferences.PreferencesPanelProvider#removePreferencesChangedListener(org.welrorio.core.module.userinterface.basic.impl.preferences.PreferencesChangedListener)
     */
    public void removePreferencesChangedListener(PreferencesChangedListener pcl) {
        this.listeners.remove(pcl);
    }

    /* (non-Javadoc)
     * @see org.welrorio.core.module.userinterface.basic.impl.preferences.PreferencesPanelProvider#getPanel()
     */
    public JComponent getPanel(){
        return this;
    }

	/**
     * This method initializes this
     * 
     * @return void
     */
    protected void initialize() {
		// Not called by this class; each subclass calls it from its constructor after its items
		// are set up.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.weightx = 1.0;
        this.setSize(550, 446);
        this.setLayout(new GridBagLayout());
        this.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        this.add(getJTabbedPane(), gridBagConstraints);
    }

    /**
     * This method initializes jTabbedPane
     * 
     * @return javax.swing.JTabbedPane
     */
    private JTabbedPane getJTabbedPane() {
        if (jTabbedPane == null) {
            jTabbedPane = new JTabbedPane();
            
            jTabbedPane.addTab(this.getTitle(), null, this.getJScrollPane(), null);
        }
        return jTabbedPane;
    }

    /**
     * This method initializes jPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel() {
        if (jPanel == null) {
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.gridwidth = 1;
			// Rows start at grid row 5 and go down one per item. With three items the rows are 5,
			// 6 and 7 and the padding panel lands in row 8; the empty rows above take no space.
			gbc.gridy = 5;
			gbc.fill = (GridBagConstraints.HORIZONTAL);
			gbc.insets = new Insets(4, 4, 4, 4);
            jPanel = new JPanel();
            jPanel.setLayout(new GridBagLayout());
            for (final PreferenceItem property : this.getPreferenceItems()) {
    			gbc.gridx = 0;
    			// One constraints object serves every add, which works because GridBagLayout
    			// stores a copy at each add; any field changed for one cell must therefore be
    			// reset for the next row.
    			gbc.weightx = 0.0;
                JLabel label = new JLabel(property.getTitle());
                jPanel.add(label, gbc);
    			gbc.gridx++;
    			gbc.weightx = 1.0;
                // For a PropertiesPreferenceItem this getValue is the first read, which sets its
                // baseline; the listener is attached only afterwards, so the initial text does not
                // count as an edit.
                final JTextField tf = new JTextField(property.getValue());
                // Fires on every edit of the text, including deletions that leave the caret where
                // it is.
                tf.getDocument().addDocumentListener(new DocumentListener(){
                    public void insertUpdate(DocumentEvent arg0) {
                        changedUpdate(arg0);
                    }
                    public void removeUpdate(DocumentEvent arg0) {
                        changedUpdate(arg0);
                    }
                    public void changedUpdate(DocumentEvent arg0) {
                        // On every change the full text replaces the item's value and each
                        // listener is told.
                        property.setValue(tf.getText());
                        for (PreferencesChangedListener pcl : PropertiesPreferencesPanel.this.listeners) {
                            pcl.preferencesChanged();
                        }
                    }
                    
                });
                jPanel.add(tf, gbc);
                gbc.gridy++;
            }
			gbc.gridx = 0;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			// The padding panel spans both columns and takes all leftover weight, so spare height
			// gathers below the rows and they stay at the top.
			gbc.gridwidth = 2;
			gbc.fill = GridBagConstraints.BOTH;
            jPanel.add(this.getJPaddingPanel(), gbc);
        }
        return jPanel;
    }
    
    /**
     * This method initializes jPaddingPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPaddingPanel() {
        if (jPaddingPanel == null) {
            jPaddingPanel = new JPanel();
            jPaddingPanel.setLayout(new GridBagLayout());
        }
        return jPaddingPanel;
    }

    /**
     * This method initializes jScrollPane
     * 
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJScrollPane() {
        if (jScrollPane == null) {
            jScrollPane = new JScrollPane();
            // The form is the viewport, so long item lists scroll instead of being squeezed.
            jScrollPane.setViewportView(getJPanel());
        }
        return jScrollPane;
    }
}
