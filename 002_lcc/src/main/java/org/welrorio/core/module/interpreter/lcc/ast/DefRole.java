/*
 * Role term compared by name alone, with a name-based hash to match; arguments play no part in
 * equality.
 */
package org.welrorio.core.module.interpreter.lcc.ast;

/**
 *	Defines a LCC role.
 *
 */
public class DefRole extends DefMethod {

	private static final long serialVersionUID = 1L;

	public DefRole(){
		
	}
	
	public DefRole(String s) {
		super(s);
	}
	
	public boolean equals(Object o){
		if(DefRole.class.isAssignableFrom(o.getClass()))
			return(((DefRole)o).name.equals(this.name));
		return(false);
	}
	
	public int hashCode(){
		return(name.hashCode());
	}
}
