package org.welrorio.core.module.interpreter.lcc.ast;

import org.welrorio.core.module.interpreter.lcc.LCCAnnotatable;

/**
 *	A definition of a constraint.
 *
 */
public class DefConstraint extends DefThing implements LCCAnnotatable {

	private static final long serialVersionUID = 1L;
	
	/**	Constraint is not set. */
	public static final int UNDEFINED = 0;

	/**	Constraint is a method call (a representation) */
	public static final int METHOD_CALL = 1;
	
	/**	Constraint is a list break */
	public static final int LIST_BREAK = 2;
	
	/**	Constraint is a list append */
	public static final int LIST_APPEND = 3;

	/**	Constraint is for an empty list */
	public static final int EMPTY_LIST = 4;
	
	/**	Constraint is a greater-than check */
	public static final int GREATER_THAN = 5;
	
	/**	Constraint is a less-than check */
	public static final int LESS_THAN = 6;
	
	/**	Constraint is an equals to check */
	public static final int EQUAL_TO = 7;
	
	/**	Constraint represents an assignment */
	public static final int ASSIGNMENT = 8;
	
	/**	If this is a role constraint, then the role. */
	private DefRole role = null;
	
	/**	If this is a method call, then the method. */
	private DefMethod method = null;

	/**	State of the constraint. */
	private boolean satisfied = false;
	
	/**	The main variable this constraint applies to.  null for no associated term. */
	private DefVariable mainVariable = null;
	
	/**	A convenience variable at times to keep track of a second main term (than mainVariable). */
	private DefVariable otherVar = null;
	
	/**	The type of constrain. */
	private int type = UNDEFINED;

	/*
	 * Support for list break / append
	 */
	private DefVariable headVar = null;
	private DefVariable tailVar = null;	
	
	/**	The main variable that the constraint applies to. */
	public DefVariable getMainVariable() {
		return mainVariable;
	}
	
	public void setMainVariable(DefVariable v){
		mainVariable = v;
	}

	/**	The type of constraint updates. */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * A method call prints as the method alone. Every other type starts with the main variable's
	 * name, so mainVariable must be set for them.
	 */
	public String toString(){
		
		String str = "";
		
		if(type==METHOD_CALL)
			str += method.toString();
		else {
			
			str += mainVariable.getName();

			// List types print as name=[head|tail], and EMPTY_LIST as name=[]; head and tail must
			// be set for break and append.
			if(type==EMPTY_LIST || type == LIST_APPEND || type==LIST_BREAK) {
				str+="=[";
				if(type != EMPTY_LIST){
					str += getHeadVar().getName();
					str +="|";
					str +=getTailVar().getName();
				}
				str += "]";
			} else {
				
				if(type==GREATER_THAN)
					str+=">";
				else {
					if(type==LESS_THAN)
						str+="<";
					else {
						if(type==ASSIGNMENT)
							str+= ":=";
						else {
							// An UNDEFINED or unknown type adds no operator, so only the other
							// variable follows the name.
							if(type==EQUAL_TO)
								str+= "==";
						}
					}
				}
				
				// Prints the other variable's value rather than its name; an unset one prints as
				// name=unset.
				if(otherVar != null)
					str += otherVar.toString();
			}
		}
			
		return(str);
	}

	/**
	 *	Name reference for the variable of the list to append
	 *	to the head, or break from the head and assign to 
	 *	this variable.
	 *
	 *	Moved to headVar
	 * 
	 */
	public DefVariable getListHeadVariable() {
		return (getHeadVar());
	}

	/**
	 * Both setters write the same headVar field, so either name can be used.
	 */
	public void setListHeadVariable(DefVariable listHeadVariable) {
		setHeadVar(listHeadVariable);
	}

	/**
	 *	Name reference for the variable of the list to assign to
	 *	the tail. 
	 *	
	 *	Moved to tailVar
	 */
	public DefVariable getListTailVariable() {
		return (getTailVar());
	}

	/**
	 * Both setters write the same tailVar field.
	 */
	public void setListTailVariable(DefVariable listTailVariable) {
		this.setTailVar(listTailVariable);
	}
	
	public DefMethod getMethod() {
		return method;
	}
	
	public void setMethod(DefMethod method) {
		this.method = method;
	}

	public DefRole getRole() {
		return role;
	}

	public void setRole(DefRole role) {
		this.role = role;
	}
	
	public boolean isSatisfied() {
		return (satisfied);
	}
	
	public void setSatisfied(boolean s){
		satisfied = s;
	}

	public DefVariable getOtherVar() {
		return otherVar;
	}

	public void setOtherVar(DefVariable otherVar) {
		this.otherVar = otherVar;
	}

	public final DefVariable getHeadVar() {
		return headVar;
	}

	public final void setHeadVar(DefVariable headVar) {
		this.headVar = headVar;
	}

	public final DefVariable getTailVar() {
		return tailVar;
	}

	public final void setTailVar(DefVariable tailVar) {
		this.tailVar = tailVar;
	}
	
}
