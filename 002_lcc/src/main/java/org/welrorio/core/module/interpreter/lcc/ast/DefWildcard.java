/*
 * Term with no value of its own: copies keep only the name, and getValue always returns null.
 */
package org.welrorio.core.module.interpreter.lcc.ast;

public class DefWildcard extends DefTerm {

	private static final long serialVersionUID = 1L;

	public DefWildcard(){

	}

	public DefWildcard(DefWildcard c){
		this.name = c.name;
	}

	public DefTerm copy() {
		return(new DefWildcard(this));
	}

	@Override
	public Object getValue() {
		return null;
	}

}
