/*
 * Holds the label and typed text of a form input, which FormVis shows as a JTextField and updates
 * on every caret move.
 */
package org.welrorio.core.module.visualiser.vis.form;

/**
 * Represent an input element provided by the form predicate.
 */
public class FormInput implements FormElement{
	
	String label;
	/**
	 * Starts as an empty string, not null, so a fresh input shows a blank field.
	 */
	String content = "";
	
	public FormInput() {}
	
	public FormInput(String l) {
		label = l;
	}

	@Override
	public Object getContent() {
		return content;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public String getType() {
		return types[0];
	}

	@Override
	public void setContent(Object value) {
		content = (String)value;
	}

	@Override
	public void setLabel(String l) {
		label = l;
	}
}
