package org.welrorio.core.module.interpreter.lcc;

import java.util.List;
import java.util.Map;

/**
 * Model class for LCN argument list.
 * 
 *
 */
public interface LCCArgumentList {

	
	/**
	 * 
	 * @param name
	 * @return the LCCArgument or null if LCCArgument does not exist
	 */
	LCCArgument getArgument(String name);

	/**
	 * The variable/LCCArgument list as LCCArgument list
	 * 
	 * @return
	 */
	List<LCCArgument> getArgumentsList();
	
	/**
	 * The interface offers both a list view and a name-keyed map view. It does not say whether
	 * setting one updates the other, so callers should not assume they stay in step.
	 */
	void setArgumentsList(List<LCCArgument> argumentsList);
	
	/**
	 * Sets the variable/LCCArgument list as map
	 * 
	 * @param argumentsMap
	 */
	void setArgumentsMap(Map<String, LCCArgument> argumentsMap);


	/**
	 * The variable/LCCArgument as Map
	 * (where key = variable name and value = LCCArgument = variable)
	 * 
	 * @return
	 */
	Map<String, LCCArgument> getArgumentsMap();


	/**
	 * @throws IllegalArgumentException if LCCArgument does not exist
	 */
	Object getValue(String argName);
	
	/**
	 * Set the variable value
	 * 
	 * @param key
	 * @param value
	 * @throws IllegalArgumentException if LCCArgument does not exist
	 */
	void setValue(String key, Object value);
	
	/**
	 * Add LCCArgument
	 * 
	 * @param name
	 * @param value
	 */
	void AddArgument(String name, Object value);
	
	/**
	 * Add LCCArgument
	 * 
	 * @param name
	 */
	void AddArgument(String name);

	/**
	 * Adds an argument that is already built, whereas the other overloads build it from a name and
	 * an optional value.
	 */
	void AddArgument(LCCArgument lccArgument);
	
}
