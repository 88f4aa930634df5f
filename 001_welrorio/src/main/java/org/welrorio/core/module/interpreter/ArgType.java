package org.welrorio.core.module.interpreter;

/**
 * Implemented by objects whose argument kind is a string identifier that can be read and changed.
 */
public interface ArgType {

	/** get the type of this argument (e.g. query, recipient, etc.)
	 * 
	 * @return a unique identification for the argument type.
	 */
	public String getType();
	
	/** allows to change the type of this argument
	 * 
	 * @param type a unique identification for the argument type.
	 */
	public void setType(String type);
	
	
}
