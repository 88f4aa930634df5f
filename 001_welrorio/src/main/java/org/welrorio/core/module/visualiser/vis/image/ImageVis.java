/*
 * Shows the image at the URL held in the argument as a label icon inside a single-cell grid panel.
 */
package org.welrorio.core.module.visualiser.vis.image;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.welrorio.core.module.interpreter.Argument;
import org.welrorio.core.module.visualiser.impl.VisualiserImpl;

/**
 * Implements the image predicate.
 */
public class ImageVis extends VisualiserImpl{
	
	
	public boolean image(Argument Image) {
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		Icon i = null;
		try {
			// The value must be a String, since any other type fails with ClassCastException.
			i = new ImageIcon(new URL((String)Image.getValue()));
		} catch (MalformedURLException e) {
			// On a malformed URL the stack trace is printed, and the label is built with a null
			// icon, so the panel is still shown but without an image.
			e.printStackTrace();
		}
		JLabel l = new JLabel(i);
		p.add(l,gbc);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1;
		gbc.weightx = 1;
		gbc.gridy = 1;
		return visualise(p);
	}
}
