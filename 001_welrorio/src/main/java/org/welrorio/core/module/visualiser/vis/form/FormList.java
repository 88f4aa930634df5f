/*
 * Holds a labelled array of options for a form, which FormVis turns into a combo box.
 */
package org.welrorio.core.module.visualiser.vis.form;

/**
 * Represent a choice-element provided by the form predicate.
 */
public class FormList implements FormElement{
	
	Object content;
	String label;
	
	public FormList() {}
	
	
	public FormList(String[] options) {
		content = options;
	}
	
	public FormList(String[] options, String name) {
		content = options;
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
		return types[3];
	}

	@Override
	public void setContent(Object value) {
		// Accepts any object: after a selection, FormVis stores the chosen String here in place of
		// the options array, so {"a","b"} becomes "b".
		content = value;
	}

	@Override
	public void setLabel(String l) {
		label = l;
	}
}
