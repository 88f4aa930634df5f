package org.welrorio.core.module.interpreter;

import java.util.Map;

/**
 * Gives direct access to the value holders of an argument, so a holder itself can be read or
 * shared rather than only its value.
 */
public interface ArgumentRefAccessor {
	
	/** returns a reference for the given path
	 * 
	 * @param path
	 * @return
	 */
	public ArgValPlaceHolder getValueRef(String path);
	
	/** sets a reference for the given path.
	 * 
	 * @param path
	 * @param ref
	 */
	public void setValueRef(String path, ArgValPlaceHolder ref);
	
	/** returns a reference for the default value (i.e. at root level)
	 * 
	 * @return
	 */
	public ArgValPlaceHolder getValueRef();
	
	/** replaces the default value for a reference
	 * 
	 * @param ref
	 */
	public void setValueRef(ArgValPlaceHolder ref);
	
	/** return a structure argument with all its paths.
	 * 
	 * @return
	 */
	public Map<String, ArgValPlaceHolder> getStructure();
	
	/** sets the complete structure of a value.
	 * 
	 * @param structure
	 */
	public void setStructure(Map<String, ArgValPlaceHolder> structure);
	
}
