package org.welrorio.core.module.visualiser.vis.form;

import java.io.Serializable;

/**
 * Interface to represent a form element provided by the form predicate.
 * Different form elements can be created. For each element, the type, label, and content are returned.
 * Besides, most elements can also set their content. Elements travel in messages, so they are
 * Serializable.
 */
public interface FormElement extends Serializable {

	/**
	 * Index 0 is input, 1 text, 2 checkbox and 3 list; each element returns one of these entries,
	 * and FormVis matches on them.
	 */
	static String types[] = {"input", "text", "checkbox", "list"};
	
	/**
	 * Type of the element.
	 */
	public String getType();
	
	/**
	 * Get the label of the element.
	 */
	public String getLabel();
	
	/**
	 * Content type depends on the element: String for input and text, Boolean for checkbox, and
	 * options or the selected item for list.
	 */
	public Object getContent();
	
	public void setContent(Object content);
	
	public void setLabel(String label);
}
