/*
 * Shows a PreferencesPanel with a Cancel and confirm button row, and writes the edited preference
 * values back when the user confirms. The dialog listens to its PreferencesPanel, which relays
 * edit and reset notices from every provider: an edit enables the confirm button, and a reset
 * disables it. Confirming asks every item of every provider to save and then hides the dialog,
 * while Cancel only hides it. Providers are added through getPreferencesPanel() after
 * construction.
 */
package org.welrorio.core.module.userinterface.basic.impl.preferences;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * dialog   can  change the preferences ,
 * 
 *
 */
public class PreferencesDialog extends JDialog implements PreferencesChangedListener {

    private static final long serialVersionUID = 1L;
    /**
     * Each component is created by its getter on the first call and reused after that, so these
     * fields stay null until then.
     */
    private JPanel jContentPane = null;
    private PreferencesPanel preferencesPanel = null;
    private JButton jOKButton = null;
    private JButton jCancelButton = null;
    private JPanel jButtonPanel = null;

    /**
     * constructor
     * @param frame
     */
    public PreferencesDialog(Frame frame) {
        super(frame);
        // initialize also registers this dialog with the panel, so edits are reported from the
        // first provider that is added.
        initialize();
    }

    
    /**constructor - set current screen 
     * @param frame
     * @param screen
     */
    public PreferencesDialog(Frame frame,int screen) {
        // Full setup runs first so that the panel exists; the index then goes to the icon list's
        // selection and counts providers in the order they were added.
        this(frame);
        getPreferencesPanel().setScreen(screen);
    }
    /**
     * This method initializes this 
     * 
     * @return void
     */
    private void initialize() {
        this.setSize(646, 388);
        this.setTitle("Preferences");
        this.setContentPane(getJContentPane());
        // Without this registration the confirm button could never be enabled, because it starts
        // disabled and only preferencesChanged turns it on.
        getPreferencesPanel().addPreferencesChangedListener(this);
    }

    /**
     * This method initializes jContentPane
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        if(jContentPane == null) {
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			// A single cell that fills in both directions and takes all extra space, so the
			// preferences panel grows with the dialog.
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.weighty = 1.0;
			gridBagConstraints1.gridheight = 1;
			gridBagConstraints1.gridy = 0;
            jContentPane = new JPanel();
            jContentPane.setLayout(new GridBagLayout());
            jContentPane.add(getPreferencesPanel(), gridBagConstraints1);
        }
        return jContentPane;
    }

    /**
     * This method initializes preferencesPanel
     *
     * @return org.welrorio.core.module.userinterface.basic.impl.preferences.PreferencesPanel
     */
    public PreferencesPanel getPreferencesPanel() {
        if(preferencesPanel == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			// The button row goes into the preferences panel's own grid at column 1, row 2, below
			// the right-hand provider area at column 1, row 0, and is stretched across its width.
			gridBagConstraints.gridx = 1;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridy = 2;
            preferencesPanel = new PreferencesPanel();
            preferencesPanel.add(getJButtonPanel(), gridBagConstraints);
        }
        return preferencesPanel;
    }

    /**
     * This method initializes jButton
     *
     * @return javax.swing.JButton
     */
    private JButton getJOKButton() {
        if (jOKButton == null) {
            jOKButton = new JButton();
            jOKButton.setText("Update Fields");
            jOKButton.setHorizontalAlignment(SwingConstants.CENTER);
            jOKButton.setPreferredSize(new Dimension(150, 20));
            jOKButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Saves first and then hides; the dialog is hidden, not disposed, so it can be
                    // shown again with its state intact.
                    saveAllPreferences();
                    setVisible(false);
                }
            });
            jOKButton.setEnabled(false);
        }
        return jOKButton;
    }

    /**
     * This method initializes jButton
     *
     * @return javax.swing.JButton
     */
    private JButton getJCancelButton() {
        if (jCancelButton == null) {
            try {
                jCancelButton = new JButton();
                jCancelButton.setName("");
                jCancelButton.setPreferredSize(new Dimension(80, 20));
                jCancelButton.setText("Cancel");
                jCancelButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Only hides: the field listeners have already pushed text typed so far
                        // into the items, so a later save would still write it.
                        setVisible(false);
                    }
                });
            } catch (Throwable e) {
            }
        }
        return jCancelButton;
    }

    /**
     * This method initializes jButtonPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJButtonPanel() {
        if (jButtonPanel == null) {
            try {
				GridBagConstraints okButtonConstraints = new GridBagConstraints();
				okButtonConstraints.anchor = GridBagConstraints.EAST;
				okButtonConstraints.gridx = 1;
				okButtonConstraints.gridy = 0;
				okButtonConstraints.insets = new Insets(5, 5, 5, 5);
				GridBagConstraints cancelButtonConstraints = new GridBagConstraints();
				// -1 is GridBagConstraints.RELATIVE, so Cancel, added first, lands in cell (0, 0),
				// and the confirm button at column 1 sits to its right, anchored east.
				cancelButtonConstraints.gridx = -1;
				cancelButtonConstraints.gridy = -1;
                jButtonPanel = new JPanel();
                jButtonPanel.setLayout(new GridBagLayout());
                jButtonPanel.add(getJCancelButton(), cancelButtonConstraints);
                jButtonPanel.add(getJOKButton(), okButtonConstraints);
            } catch (Throwable e) {
            }
        }
        return jButtonPanel;
    }

    /* (non-Javadoc)
     * @see org.welrorio.core.module.userinterface.basic.impl.preferences.PreferencesChangedListener#preferencesChanged()
     */
    public void preferencesChanged() {
        // Called for every edit in any provider field.
        this.getJOKButton().setEnabled(true);
    }

    /* (non-Javadoc)
     * @see org.welrorio.core.module.userinterface.basic.impl.preferences.PreferencesChangedListener#preferencesReset()
     */
    public void preferencesReset() {
        // Nothing in this dialog calls reset itself; it only arrives as a relay from the panel.
        this.getJOKButton().setEnabled(false);
    }
    /**
     * persists all properties who are in fact , 
     */
    public void saveAllPreferences() {
        // Iterates the panel's live provider list, so providers added after the dialog was built
        // are included; each saveValue decides on its own whether anything is written.
        for (PreferencesPanelProvider ppp : this.getPreferencesPanel().getProviders()) {
            for (PreferenceItem pi : ppp.getPreferenceItems()) {
                pi.saveValue();
            }
        }
    }
}
