package org.welrorio.core.module.interpreter;

import java.io.Serializable;

import org.welrorio.core.InteractionAnnotatable;

/**
 * A named argument whose value sits at the root or at named paths; unified means a value has been
 * assigned there.
 */
public interface Argument extends Serializable, InteractionAnnotatable {

	public String getName() ;
	
	public Object getValue() ;
	
	/**
	 * Returns null when nothing is stored at the path.
	 */
	public Object getValue(String path);
	
	public void setValue(Object val);
	
	public void setValue(String path, Object val) ;

    public boolean isUnified();
    
    /**
     * checks if the argument has just an atomic type - e.g. integer, 
     * or if it is a composed data structure
     * 
     * @return
     */
    public boolean isAtomic() ;
    
    
    
    /**
     * test, whether in the path we have a unified value
     * 
     * @param path - the path where the unified value should be
     * 
     * @return
     */
    public boolean isUnified(String path);
    
    /**
     * test, whether in the root item we have a list
     * @return
     */
    public boolean isList();
 
   
}
