package org.welrorio.core.module.visualiser;

import java.util.List;

import org.welrorio.core.VisualInfo;
import org.welrorio.core.module.interpreter.Argument;

/**
 * A named term with a list of arguments.
 */
public interface VisualTerm extends VisualInfo {

	/**
	 * Returns whether the argument was added.
	 */
	public boolean addArgument(Argument argument);
	
	public List<Argument> getArguments() ;

	/**
	 * Replace current arguments with the supplied list
	 * @param arguments
	 */
	public void setArguments(List<Argument> arguments);

	/**
	 * Gets the name of this term
	 * @return the name of this term
	 */
	public String getName();

	public void setName(String name);
	
}
