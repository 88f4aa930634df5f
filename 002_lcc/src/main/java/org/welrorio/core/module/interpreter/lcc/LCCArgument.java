package org.welrorio.core.module.interpreter.lcc;

/**
 * Model class for LCN argument.
 * 
 *
 */
public interface LCCArgument {

	/**
	 * @return the variable name
	 */
	String getName();
	
	/**
	 * @return the variable value
	 */
	Object getValue();
	
	/**
	 * Sets the variable value
	 * @param value
	 */
	void setValue(Object value);

    /**
     * @return true if variable is instantiated
     */
    boolean isUnified();	
	
}
