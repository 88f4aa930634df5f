package org.welrorio.core.module.visualiser;

import javax.swing.JComponent;

import org.welrorio.core.VisualInfo;
import org.welrorio.core.module.interpreter.Constraint;

public interface VisualisationRequest
{
	/**
	 * Get the Component associated with this request. This may be null.
	 * @return the Component related to this request or null
	 */
	public JComponent getComponent();
	
	/**
	 * Retrieve the value of a specific (optional) parameter
	 * @param name the parameter's name
	 * @return the parameter's value 
	 */
	public Object getParameter(String name);
	
	/**
	 * Despite its name, this returns the request's VisualInfo.
	 */
	public VisualInfo getVisualTerm();
	
	/**
	 * Returns the constraint attached to this request.
	 */
	public Constraint getConstraint();
}
