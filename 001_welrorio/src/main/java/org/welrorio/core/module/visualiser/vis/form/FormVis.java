/*
 * Builds a form panel from an argument that holds a FormElement array, with one row per label and
 * one per widget, then shows the panel through visualise. Each widget is kept in c at the same
 * index as its element. On every event, the listener callbacks walk all of c and copy each
 * matching widget's value into the element at that index. Each form call replaces c and arg, so
 * the callbacks write into the latest form's elements.
 */
package org.welrorio.core.module.visualiser.vis.form;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.welrorio.core.module.interpreter.Argument;
import org.welrorio.core.module.visualiser.impl.VisualiserImpl;

/**
 * Implements the form predicate.
 * Four types of elements are currently implemented in the form predicate: input elements, text elements, checkboxes, and selectable lists.
 */
public class FormVis extends VisualiserImpl implements CaretListener,ActionListener, ChangeListener {

	/**
	 * Runs parallel to the element array: c[i] holds the widget made for element i, or null when
	 * that element's type matches none of the four cases.
	 */
	private JComponent c[] = null;
	private Argument arg = null;
	
	/* Handlers section */
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Updates every combo box, not only the event source, so each one's selected item replaces
		// its element's content.
		for(int i = 0; i < c.length; i++) {
			if(c[i] instanceof JComboBox)
				((FormElement[])arg.getValue())[i].setContent(((JComboBox)c[i]).getSelectedItem());
		}		
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		for(int i = 0; i < c.length; i++) {
			if(c[i] instanceof JCheckBox)
				((FormElement[])arg.getValue())[i].setContent(new Boolean(((JCheckBox)c[i]).isSelected()));
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.event.CaretListener#caretUpdate(javax.swing.event.CaretEvent)
	 */
	@Override
	public void caretUpdate(CaretEvent e) {
		for(int i = 0; i < c.length; i++) {
			if(c[i] instanceof JTextField)
				((FormElement[])arg.getValue())[i].setContent(((JTextField)c[i]).getText());
		}
	}

	/* Parts composition section */
	
	public JComboBox getList(String[] list,int i) {
		// The list must have at least one entry, because list[0] is preselected.
		c[i] = new JComboBox<>(list);
		((JComboBox)c[i]).setSelectedItem(list[0]);
		((JComboBox)c[i]).addActionListener(this);
		return (JComboBox)c[i];
	}
	
	public JCheckBox getCheckBox(Boolean selected,int i) {
		
		// selected must be non-null, because setSelected unboxes it.
		c[i] = new JCheckBox();
		((JCheckBox)c[i]).setSelected(selected);
		((JCheckBox)c[i]).addChangeListener(this);
		return (JCheckBox)c[i];
	}
	
	public JTextField getTextField(String X,int i){
		c[i] = new JTextField();
		((JTextField)c[i]).setText(X);
		((JTextField)c[i]).addCaretListener(this);
		return (JTextField)c[i];
	}
	
	private JScrollPane getTextPane(String text,int i){
		JTextPane tp = new JTextPane();
		tp.setText(text);
		tp.setEditable(false);
		// c[i] holds the scroll pane, which none of the handlers match, so text elements are never
		// written back.
		c[i] = new JScrollPane(tp);
		return (JScrollPane)c[i];
	}
	
	public boolean form(Argument elements) {
		
		// The listeners read the elements through arg, so arg must be set before any widget is
		// created.
		arg = elements;
		FormElement el[] = (FormElement[])elements.getValue();
		c = new JComponent[el.length];
		JPanel comp = new JPanel(new GridBagLayout());
		comp.setBorder(BorderFactory.createRaisedBevelBorder());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridx = 0;
		// gridy is incremented before each add, so rows start at 1. For example, [input labelled
		// "Name", unlabelled checkbox] puts the label in row 1, the field in row 2 and the
		// checkbox in row 3.
		gbc.gridy = 0;
		
		FormElement curr;
		JLabel l;
		for(int i = 0; i < el.length; i++) {
			curr = el[i];
			// An element with a null label gets no label row, and its widget takes the next row
			// directly.
			if(curr.getLabel() != null){
				l = new JLabel();
				l.setText(curr.getLabel());
				gbc.fill = GridBagConstraints.BOTH;
				gbc.weighty = 1;
				gbc.weightx = 1;
				gbc.gridy++;
				comp.add(l,gbc);
			}
			// Dispatch compares by reference, so it depends on getType returning the same literal
			// strings held in FormElement.types.
			if(curr.getType() == "text") {
				gbc.fill = GridBagConstraints.BOTH;
				gbc.weighty = 1;
				gbc.weightx = 1;
				gbc.gridy++;
				comp.add(getTextPane((String)curr.getContent(),i),gbc);
			}
			else if(curr.getType() == "input") {
				gbc.fill = GridBagConstraints.BOTH;
				gbc.weighty = 1;
				gbc.weightx = 1;
				gbc.gridy++;
				comp.add(getTextField((String)curr.getContent(),i),gbc);
			}
			else if(curr.getType() == "checkbox") {
				gbc.fill = GridBagConstraints.BOTH;
				gbc.weighty = 1;
				gbc.weightx = 1;
				gbc.gridy++;
				comp.add(getCheckBox((Boolean)curr.getContent(),i),gbc);
			}
			else if(curr.getType() == "list") {
				gbc.fill = GridBagConstraints.BOTH;
				gbc.weighty = 1;
				gbc.weightx = 1;
				gbc.gridy++;
				comp.add(getList((String[])curr.getContent(),i),gbc);
			}
		}
		// The listeners keep writing into the elements for as long as the widgets raise events.
		return visualise(comp);
	}
}
