package org.welrorio.core.module.visualiser.vis;

import javax.swing.JLabel;

import org.welrorio.core.module.interpreter.Argument;
import org.welrorio.core.module.visualiser.impl.VisualiserImpl;

/**
 * Implements the msg predicate.
 * Displays just a simple message.
 */
public class MessageVis extends VisualiserImpl{
	
	/**
	 * The label stays empty when M has no value, and the component is still shown.
	 */
	public boolean msg(Argument M) {
		JLabel label = new JLabel();
		if(M.getValue() != null) {
			label.setText(M.getValue().toString());
		}
		return visualise(label);
	}
}
