/*
 * Displays an argument's text in a scrollable text pane, either alone or under a title label in a
 * two-row grid.
 */
package org.welrorio.core.module.visualiser.vis;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import org.welrorio.core.module.interpreter.Argument;
import org.welrorio.core.module.visualiser.impl.VisualiserImpl;

/**
 * Implements the text predicate.
 * Either displays a simple text, or a text with a title.
 */
public class TextBox extends VisualiserImpl{
	
	/**
	 * Wraps the pane in a scroll pane so that long text scrolls, and a null value leaves the pane
	 * empty.
	 */
	private JScrollPane getTextPane(Argument textArg){
		JTextPane l = new JTextPane();
		if( textArg.getValue() != null ){
			l.setText(textArg.getValue().toString());
		}
		return new JScrollPane(l);
	}
	
	public boolean text(Argument text) {
		return visualise(getTextPane(text));
	}

	public boolean text(Argument title, Argument text) {
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		// The title row gets no vertical weight, so all extra height goes to the text pane in row
		// 1.
		gbc.weighty = 0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		// Without a title value, row 0 stays empty and the pane still sits at row 1.
		if(title.getValue() != null){
			JLabel l = new JLabel();
			l.setText(title.getValue().toString());
			p.add(l,gbc);
		}
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1;
		gbc.weightx = 1;
		gbc.gridy = 1;
		p.add(getTextPane(text),gbc);
		return visualise(p);
	}
}
