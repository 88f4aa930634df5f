/*
 * Declares a serializable collection of arguments that can be reached both by name and by
 * position. It offers value access by argument name, appending, a count, and bulk replacement of
 * the backing list and name map.
 */
package org.welrorio.core.module.interpreter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface ArgumentList extends Serializable {

	public Argument getArgument(String argName);
	
	public Argument getArgument(int i);
	
	public List<Argument> getArgumentsList();
	
	public void setArgumentsList(List<Argument> argList);
	
	public Object getValue(String argName);
	
	public void setValue(String argName, Object value);
	
	public void addArgument(Argument arg) ;
    
	public int getArgumentNr();
	
    void setArgumentsMap(Map<String, Argument> argsMap);
    
    Map<String, Argument> getArgumentsMap();	
}
