/*
 * Holds a labelled Boolean for a form, which FormVis shows as a JCheckBox and writes back through
 * setContent whenever the box changes.
 */
package org.welrorio.core.module.visualiser.vis.form;

/**
 * Represent a checkbox element provided by the form predicate.
 */
public class FormCheckBox implements FormElement{
	
	Boolean content;
	String label;
	
	public FormCheckBox() {}
	
	
	public FormCheckBox(boolean checked) {
		content = new Boolean(checked);
	}
	
	public FormCheckBox(boolean checked, String name) {
		content = new Boolean(checked);
		label = name;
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
		// types[2] is "checkbox", the string FormVis matches on.
		return types[2];
	}
	
	@Override
	public void setContent(Object value) {
		// Any value that is not a Boolean fails with ClassCastException.
		content = (Boolean)value;
	}

	@Override
	public void setLabel(String l) {
		label = l;
	}

}
