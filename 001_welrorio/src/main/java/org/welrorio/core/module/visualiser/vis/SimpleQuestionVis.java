/*
 * Shows one text field, optionally under a titled border and a prompt label, and copies the typed
 * text back into argument X. Each of the three input overloads wraps the same field from
 * getTextField in a panel and passes it to visualise. X is updated only when visualise returns
 * true; otherwise the method returns false and X keeps its old value.
 */
package org.welrorio.core.module.visualiser.vis;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.welrorio.core.module.interpreter.Argument;
import org.welrorio.core.module.visualiser.impl.VisualiserImpl;

/**
 * Implements the input predicate.
 */
public class SimpleQuestionVis extends VisualiserImpl{
	
	/**
	 * Created once in the constructor and reused by every input call on this instance, so its text
	 * carries over from one prompt to the next.
	 */
	private JTextField f;
	
	public SimpleQuestionVis(){
		f = new JTextField();
	}
	
	/**
	 * A null value in X leaves the field's existing text in place rather than clearing it.
	 */
	private JTextField getTextField(Argument X){
		if(X.getValue() != null){
			f.setText(X.getValue().toString());
		}
		return f;
	}
	
	public boolean input(Argument X) {
		JPanel comp = new JPanel(new GridBagLayout());
		comp.setBorder(BorderFactory.createRaisedBevelBorder());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weighty = 1;
		gbc.weightx = 1;
		comp.add(getTextField(X),gbc);
		logger.info("Visualising component "+comp);
		if(!visualise(comp))
			return false;
		X.setValue(f.getText());
		return true;
	}

	public boolean input(Argument M, Argument X) {
		JPanel comp = new JPanel(new GridBagLayout());
		// M must hold a non-null value, since its string becomes the border title.
		comp.setBorder(BorderFactory.createTitledBorder(comp.getBorder(),M.getValue().toString()));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weighty = 1;
		gbc.weightx = 1;
		comp.add(getTextField(X),gbc);
		if(!visualise(comp))
			return false;
		X.setValue(f.getText());
		return true;
	}

	/**
	 * T supplies the border title and M the prompt label, so both must hold non-null values.
	 */
	public boolean input(Argument T, Argument M, Argument X) {
		JPanel comp = new JPanel(new GridBagLayout());
		comp.setBorder(BorderFactory.createTitledBorder(comp.getBorder(), T.getValue().toString()));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weighty = 1;
		gbc.weightx = 1;
		comp.add(new JLabel(M.getValue().toString()));
		// The label takes row 0, so the field goes in row 1 below it.
		gbc.gridy = 1;
		comp.add(getTextField(X),gbc);
		if(!visualise(comp))
			return false;
		X.setValue(f.getText());
		return true;
	}
}
