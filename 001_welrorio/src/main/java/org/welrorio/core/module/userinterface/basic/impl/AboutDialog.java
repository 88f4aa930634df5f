/*
 * Modal About box centred on its owner frame. It stacks the logo, the bold name, the version and a
 * Close button in one white grid column and packs to fit. The title and button text come from
 * Language, and Close disposes the dialog.
 */
package org.welrorio.core.module.userinterface.basic.impl;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.welrorio.core.module.userinterface.basic.impl.language.Language;

/**
 * Modal box showing the logo, the name and the version of the program, with a Close button.
 */
public class AboutDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private static final String LOGO_ICON = 
		"/org/welrorio/core/module/userinterface/basic/gfx/ou_ok_logo_small_refl.png";
	private static final String NAME = "Welrorio";
	private static final String VERSION = "1.0-SNAPSHOT";

	private JPanel jContentPane = null;
	private JButton jCloseButton = null;

	/**
	 * @param owner the frame the dialog is centred on
	 */
	public AboutDialog(Frame owner) {
		// The true argument makes the dialog modal, so showing it blocks input to the owner until
		// it closes.
		super(owner, true);
		initialize();
		// This comes after initialize because centring uses the size that pack set.
		this.setLocationRelativeTo(owner);
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setTitle(Language.getString("AboutDialog.Title"));
		this.setContentPane(getJContentPane());
		this.setResizable(false);
		this.pack();
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridBagConstraints gbc = new GridBagConstraints();
			// GridBagLayout copies the constraints on each add, so reusing one object and bumping
			// gridy stacks the four components in rows 0 to 3.
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.insets = new Insets(5, 5, 5, 5);
			// The leading slash makes the path absolute from the classpath root rather than
			// relative to this class's package.
			JLabel logoLabel = new JLabel(new ImageIcon(getClass().getResource(LOGO_ICON)));
			JLabel nameLabel = new JLabel(NAME);
			nameLabel.setFont(new Font("Dialog", Font.BOLD, 16));
			JLabel versionLabel = new JLabel("Version " + VERSION);
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.setBackground(Color.white);
			jContentPane.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
			jContentPane.add(logoLabel, gbc);
			gbc.gridy++;
			jContentPane.add(nameLabel, gbc);
			gbc.gridy++;
			jContentPane.add(versionLabel, gbc);
			gbc.gridy++;
			jContentPane.add(getJCloseButton(), gbc);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jCloseButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJCloseButton() {
		if (jCloseButton == null) {
			jCloseButton = new JButton();
			jCloseButton.setText(Language.getString("AboutDialog.CloseButtonText"));
			jCloseButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// dispose closes and releases the dialog, and because it is modal this also
					// ends the wait of the code that showed it.
					dispose();
				}
			});
		}
		return jCloseButton;
	}
}
