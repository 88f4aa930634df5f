/*
 * Carries one visualisation request: a visual term and a constraint fixed at construction, an
 * optional component set afterwards, and a map of named parameters that callers fill and read
 * back.
 */
package org.welrorio.core.module.visualiser.impl;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

import org.welrorio.core.VisualInfo;
import org.welrorio.core.module.interpreter.Constraint;
import org.welrorio.core.module.visualiser.VisualisationRequest;

public class VisualisationRequestImpl implements VisualisationRequest{
	
	private Map<String, Object> params = null;
	private VisualInfo visualInfo = null;
	private Constraint constraint = null;
	private JComponent component = null;
	
	public VisualisationRequestImpl(VisualInfo visual, Constraint constraint){
		// Chaining to the no-argument constructor creates the parameter map first, so the
		// parameter methods work whichever constructor was used.
		this();
		this.visualInfo = visual;
		this.constraint = constraint;
	}
	
	public  VisualisationRequestImpl(){
		params = new HashMap<String, Object>();
	}
	
	
	public Constraint getConstraint() {
		return constraint;
	}

	public VisualInfo getVisualTerm() {
		return visualInfo;
	}
	
	public JComponent getComponent(){
		return component;
	}
	
	public void setComponent(JComponent component){
		this.component = component;
	}
	
	/**
	 * A second value under the same name replaces the first; getParameter returns null for a name
	 * never set.
	 */
	public void setParameter(String name, Object value){
		params.put(name, value);
	}
	
	public Object getParameter(String name) {
		return params.get(name);
	}

}
