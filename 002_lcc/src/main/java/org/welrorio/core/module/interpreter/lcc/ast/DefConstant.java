/*
 * Named constant term that holds no value of its own: copies keep only the name, and getValue
 * always returns null.
 */
package org.welrorio.core.module.interpreter.lcc.ast;

public class DefConstant extends DefTerm {

	private static final long serialVersionUID = 1L;
	
	public DefConstant(){
		
	}
	
	public DefConstant(String n){
		this.name = n;
	}
	
	public DefConstant(DefConstant c){
		this.name = c.name;
	}
	
	public DefTerm copy() {
		return(new DefConstant(this));
	}

	@Override
	public Object getValue() {
		return null;
	}

}
