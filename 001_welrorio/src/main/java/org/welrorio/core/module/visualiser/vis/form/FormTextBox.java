package org.welrorio.core.module.visualiser.vis.form;

/**
 * Represent a text element provided by the form predicate.
 * Yields a non-editable element which can show text.
 */
public class FormTextBox implements FormElement{
	
	String content;
	String label;
	
	
	public FormTextBox() {}
	
	public FormTextBox(String c) {
		content = c;
	}
	
	public FormTextBox(String c, String l) {
		content = c;
		label = l;
	}

	@Override
	public String getContent() {
		return content;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public String getType() {
		return types[1];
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
