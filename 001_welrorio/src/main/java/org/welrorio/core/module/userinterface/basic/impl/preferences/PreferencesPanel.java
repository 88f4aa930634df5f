/*
 * Lays out a two-column preferences view: on the left a scrollable list with one icon per
 * registered provider, on the right the panel of the selected provider. Registering a provider
 * makes this panel its listener, and every edit or reset it reports is passed on to this panel's
 * own listeners, such as the dialog. Selecting a list entry swaps the right-hand content.
 * getProviders returns the same list the list data is built from, in registration order.
 */
package org.welrorio.core.module.userinterface.basic.impl.preferences;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * panel to view display all  preferences  
 * 
 *
 */
public class PreferencesPanel extends JPanel implements PreferencesChangedListener {

    private static final long serialVersionUID = 1L;
    private JList jIconList = null;
    private JPanel jPanel = null;
    private JPanel jPanel1 = null;
    private JScrollPane jScrollPane = null;
	private Logger logger = null;
	/**
	 * Providers in registration order; the indexes used by setScreen refer to this order.
	 */
	private List<PreferencesPanelProvider> prefPanels = null;
	/**
	 * Receivers of the relayed callbacks. Duplicates are allowed, so a listener added twice is
	 * called twice, and remove drops only one copy.
	 */
	private List<PreferencesChangedListener> listeners = null;
    /**
     * This is the default constructor
     */
    public PreferencesPanel() {
        initialize();
    }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize() {
        logger = Logger.getLogger(this.getClass().getName());
        prefPanels = new ArrayList<PreferencesPanelProvider>();
        listeners = new ArrayList<PreferencesChangedListener>();
		GridBagConstraints cell1panel = new GridBagConstraints();
		cell1panel.gridx = 1;
		cell1panel.fill = GridBagConstraints.BOTH;
		// The right cell takes all extra width and height; the left cell has only vertical weight,
		// so the icon column keeps its preferred width.
		cell1panel.weightx = 1.0;
		cell1panel.weighty = 1.0;
		cell1panel.gridy = 0;
		GridBagConstraints cell0panel = new GridBagConstraints();
		cell0panel.gridx = 0;
		cell0panel.fill = GridBagConstraints.BOTH;
		cell0panel.insets = new Insets(20, 20, 20, 20);
		cell0panel.weighty = 1.0;
		cell0panel.gridy = 0;
        this.setSize(658, 562);
        this.setLayout(new GridBagLayout());
        this.add(getJPanel(), cell0panel);
        this.add(getJPanel1(), cell1panel);
    }
    
    /**
     * add another listener
     * @param pcl
     */
    public void addPreferencesChangedListener(PreferencesChangedListener pcl){
        this.listeners.add(pcl);
    }
    /**
     * remove listener
     * @param pcl
     */
    public void removePreferencesChangedListener(PreferencesChangedListener pcl){
        this.listeners.remove(pcl);
    }

    /**
     * This method initializes jIconList
     * 
     * @return javax.swing.JList
     */
    private JList getJIconList() {
        if (jIconList == null) {
            jIconList = new JList();
            jIconList.setMinimumSize(new Dimension(100, 0));
            jIconList.setCellRenderer(new PreferencesListRenderer());
            jIconList.addListSelectionListener(new ListListener());
            jIconList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            jIconList.setSelectedIndex(0);
        }
        return jIconList;
    }


    /** 
     * needs to add provider 
     * @param ppp
     */
	public void addPreferencesPanelProvider(PreferencesPanelProvider ppp) {
	    // This panel subscribes first, so edits in the provider reach the dialog through
	    // preferencesChanged below.
	    ppp.addPreferencesChangedListener(this);
        this.prefPanels.add(ppp);
        // The whole list data is rebuilt from prefPanels on each add. With exactly one provider
        // the one-element array is filled; otherwise a new array of the right length is allocated,
        // for example length 3 for three providers. Because the rebuild clears the selection,
        // setScreen must be called after the last provider is added.
        this.getJIconList().setListData(this.prefPanels.toArray(new PreferencesPanelProvider[1]));
    }

    /**
     * set  current screen in list
     * @param screen
     */
    public void setScreen(int screen) {
        // Selecting fires ListListener, which shows the provider at that registration index.
        getJIconList().setSelectedIndex(screen);
        logger.debug("Set screen to "+screen);
    }

    /**
     * Renderer 
     * 
     *
     */
	private class PreferencesListRenderer extends DefaultListCellRenderer {

        private static final long serialVersionUID = 1L;

		/* (non-Javadoc)
		 * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// The superclass call sets the colours, font and border for the selection state and
			// sets the text to value.toString(); the text is then cleared so that only the icon
			// shows.
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus); 
			// The cast holds because the list data comes only from prefPanels.
			PreferencesPanelProvider p = (PreferencesPanelProvider)value;
			this.setIcon(p.getIcon());
			this.setText("");
			return this;
		}
		
	}
	
	/**
	 * Listener 
	 * 
	 *
	 */
	private class ListListener implements  ListSelectionListener {

        /* (non-Javadoc)
         * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
         */
        public void valueChanged(ListSelectionEvent e) {
			PreferencesPanelProvider p = (PreferencesPanelProvider)jIconList.getSelectedValue();
			// Replacing the list data clears the selection; the shown panel then stays as it is.
			if (p == null)
				return;
			// Clearing first keeps a single provider panel in the column; a provider that returns
			// the same component each time, as PropertiesPreferencesPanel does, simply has it
			// moved back here.
			PreferencesPanel.this.getJPanel1().removeAll();
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridy = 0;
			gbc.gridx = 0;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weighty = 1.0;
			gbc.weightx = 1.0;			
			PreferencesPanel.this.getJPanel1().add(p.getPanel(), gbc);
			// removeAll and add do not re-lay out a showing container on their own, so the panel is
			// revalidated and repainted here.
			PreferencesPanel.this.revalidate();	
			PreferencesPanel.this.repaint();
        }
		
	}

    /**
     * This method initializes jPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel() {
        if (jPanel == null) {
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.fill = GridBagConstraints.BOTH;
			constraints.weighty = 1.0;
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 0.0;
            jPanel = new JPanel();
            jPanel.setLayout(new GridBagLayout());
            jPanel.setBorder(BorderFactory.createCompoundBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED), BorderFactory.createBevelBorder(BevelBorder.LOWERED)));
            // With vertical weight only, the list column stretches in height but not in width.
            jPanel.add(getJScrollPane(), constraints);
        }
        return jPanel;
    }

    /**
     * This method initializes jPanel1
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel1() {
        if (jPanel1 == null) {
            // Starts empty; ListListener fills it with the selected provider's panel.
            jPanel1 = new JPanel();
            jPanel1.setLayout(new GridBagLayout());
        }
        return jPanel1;
    }

    /**
     * This method initializes jScrollPane
     *
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJScrollPane() {
        if (jScrollPane == null) {
            jScrollPane = new JScrollPane();
            jScrollPane.setMinimumSize(new Dimension(108, 0));
            // With no horizontal scrolling, the width of the icon column comes from the minimum
            // and preferred sizes; a vertical bar appears once the icons are taller than the view.
            jScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            jScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            jScrollPane.setViewportView(getJIconList());
        }
        return jScrollPane;
    }
    /* (non-Javadoc)
     * @see org.welrorio.core.module.userinterface.basic.impl.preferences.PreferencesChangedListener#preferencesChanged()
     */
    public void preferencesChanged() {
        // Relays a provider's edit notice to each listener of this panel, in the order they were
        // added.
        for (PreferencesChangedListener pcl : this.listeners) {
            pcl.preferencesChanged();
        }
    }
    /* (non-Javadoc)
     * @see org.welrorio.core.module.userinterface.basic.impl.preferences.PreferencesChangedListener#preferencesReset()
     */
    public void preferencesReset() {
        // Relays a reset the same way; the providers shown here only ever fire preferencesChanged.
        for (PreferencesChangedListener pcl : this.listeners) {
            pcl.preferencesReset();
        }
    }
    
    /**
	 * @return the prefPanels
	 */
    public List<PreferencesPanelProvider> getProviders() {
        // Returns the live list, not a copy; changes made through it skip the listener
        // registration and list refresh that addPreferencesPanelProvider does.
        return prefPanels;
    }

}
