package org.welrorio.core.module.interpreter.lcc;

/**
 * Model class for LCN argument type.
 * 
 *
 */
public interface LCCArgumentType {

	/**
	 * The type is carried as a plain string, not an enum or class.
	 */
	public String getType();
	
	public void setType(String type);
	
}
