/*
 * Named call term with an ordered argument list, extended by messages and roles. Printing appends
 * the list's own text to the name, and equality compares only the name and argument count.
 */
package org.welrorio.core.module.interpreter.lcc.ast;

import java.util.ArrayList;

import org.welrorio.core.module.interpreter.lcc.LCCAnnotatable;
import org.welrorio.core.module.interpreter.lcc.LCCAnnotationValue;

public class DefMethod extends DefThing implements LCCAnnotationValue, LCCAnnotatable {

	private static final long serialVersionUID = 1L;

	/**	The arguments. */
	private ArrayList<DefVariable> arguments = null;

	
	public DefMethod(){
		arguments = new ArrayList<DefVariable>();
	}
	
	public DefMethod(String name){
		this();
		this.name = name;
	}

	public DefMethod(DefMethod m){
		this.name = m.name;
		// Shares the argument list object, so adding an argument to one method changes the other
		// too.
		arguments = m.getArguments();
	}

	public ArrayList<DefVariable> getArguments() {
		return arguments;
	}

	public void setArguments(ArrayList<DefVariable> args) {
		arguments = args;
	}
	
	public DefVariable getArgument(int i){
		return(arguments.get(i));
	}

	/**
	 * An empty list still counts as having arguments; only a null list gives false.
	 */
	public boolean hasArguments(){
		if(arguments != null)
			return(true);
		return(false);
	}

	public String toString(){
		if(arguments!=null){
			return(name+arguments.toString());
		}
		return(name);
	}
	
	public boolean equals(Object o){
		
		if(o instanceof DefMethod){
			DefMethod m = (DefMethod)o;
			if(m.name.equals(name)){
				// Example: m(X,Y) equals m(A,B), since only the names and the count of two are
				// compared.
				if(arguments.size()==m.arguments.size())
					return(true);
			}
			return(false);
		}
		
		return(false);
	}
}
