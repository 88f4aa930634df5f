package org.welrorio.core.module.interpreter.lcc.ast;

import java.util.ArrayList;
import java.util.List;

import org.welrorio.core.module.interpreter.lcc.LCCAnnotatable;
import org.welrorio.core.module.interpreter.lcc.LCCArgument;
import org.welrorio.core.module.interpreter.lcc.LCCArgumentType;

/**
 *	A definition of a variable.
 *
 */
public class DefVariable extends DefTerm implements LCCArgument, LCCAnnotatable {

	private static final long serialVersionUID = 1L;
	
	
	/** The type of the variable. */
	private LCCArgumentType type = null;

	/** The literal value if this is a constant value. */
	private Object value = null;
	
	/** 
	 *	The Java reference (fixed) or object (changes) passed as a reference (as allowed by Java) 
	 *	or by value (Imitate other cases).
	 *  
	 * */
	public boolean byReference = false;
	
	/** Value types. */
	private static final int OBJECT = 1;
	private static final int LIST = 2;
	private int valueType = OBJECT;
	
	/** List members. */
	private int listIndex = 0;
	
	/** Head and tail variables */
	private DefVariable listHeadVarDef = null;
	private DefVariable listTailVarDef = null;
	
	public DefVariable(){
		
	}
	
	/**
	 * The copy shares the value object, so a list value is shared with it. Head and tail
	 * definitions and byReference are not copied.
	 */
	public DefVariable(DefVariable v){
		this();
		name = v.name;
		type = v.type;
		value = v.value;
		listIndex = v.listIndex;
		valueType = v.getValueType();
	}
	
	/**
	 * 	Constructor of the definition with an initial type.
	 */
	public DefVariable(String n, LCCArgumentType t){
		this();
		this.name = n;
		this.type = t;
	}
	
	/**
	 * 	Constructor of the definition with an initial type and value.
	 */
	public DefVariable(String n, Object v, LCCArgumentType t){
		this();
		this.name = n;
		this.type = t;
		this.setValue(v);
	}
	
	/**	Type of the variable. */
	public LCCArgumentType getType() {
		return type;
	}
	
	/**	Creates a copy of this variable. */
	public DefVariable copy(){
		return(new DefVariable(this));
	}
	
	/**	Updates the state of the variable. */
	public void update(DefVariable v){
		// Going through setValue reapplies list typing; a list value then takes v's index, so a
		// tail keeps its view.
		this.setValue(v.value);
		if(v.value instanceof List)
			this.listIndex = v.listIndex;
	}

	/**
	 * @see org.welrorio.core.module.interpreter.lcc.ast.DefTerm#getValue()
	 */
	public Object getValue(){
		return(value);
	}
	
	/**
	 *	Sets the value of the variable, correctly typing for a list reference
	 *	if necessary.  
	 */
	public void setValue(Object o){
		// A list value switches valueType to LIST and restarts at index 0. valueType is never set
		// back to OBJECT.
		value = o;
		if(o instanceof List){
			this.valueType = LIST;
			this.listIndex = 0;
		}
	}
	
	public String toString(){
		String str = "";
		if(this.value==null)
			return(str += getName()+"=unset");
		// Long values are cut to 80 characters followed by "...", e.g. 100 characters print as 80
		// plus the dots.
		int maxSize = 80;
		String valStr = value.toString();
		if(valStr.length() > maxSize)
			return(valStr.substring(0,maxSize)+"...");
		return(str += valStr);
	}
	
	public boolean equals(Object o){
		
		if(o instanceof DefVariable){
			DefVariable v = (DefVariable)o;
			// Equality is by name only, so name must be non-null on this side.
			return(name.equals(v.name)); // just check name - unique reference for DefVariable
		}
		return(false);
	}

	/**	Returns true if this variable is unified. */
	public boolean isUnified() {
		if(value!=null)
			return(true);
		return(false);
	}
	
	protected int getValueType(){
		return(valueType);
	}

	/**	True if the variable is unified to a list. */
	public boolean isListVariable() {
		if(this.getValueType() == LIST)
			return(true);
		return(false);
	}
	
	/**	Sets the list value and index. */
	public void setListValue(List<?> l, int index){
		// setValue resets the index to 0, so the index is assigned after it.
		this.setValue(l);
		this.listIndex = index;
		valueType = LIST;
	}

	/**	Gets the list. */
	public List<?> getListValue(){
		if(this.getValueType() == LIST)
			return((List<?>)getValue());
		return(null);
	}
	
	/**	Gets the index into a list. */
	public int getListIndex(){
		return(listIndex);
	}
	
	/**	Sets the list index. */
	public void setListIndex(int i){
		listIndex = i;
	}
	
	/**	Makes the variable a list variable if possible. */
	public void makeList() {
		// Only a non-list gets a new empty list; an existing list keeps its contents.
		if(this.getValueType() != LIST){
			this.setValue(new ArrayList<Object>());
		}
	}

	/** Set the head variable that defines either a representation variable
	 * 	or a list hole. */
	public boolean setHeadVar(DefVariable h) {
		List<?> l = getListValue();
		// Binds the element at listIndex. Returns false for a non-list or when listIndex is at or
		// past the end.
		if(getValueType() == LIST && l != null && listIndex < l.size()){
			h.setValue(l.get(listIndex));
			return(true);
		}
		return(false);
	}

	/**	Sets the tail variable.  Tail variables are only currently set when breaking
	 * 	an existing list (i.e., a list reference is shared). Returns false if the variables
	 * 	are the same (to prevent a structural loop). */
	public boolean setTailVar(DefVariable t) {
		// The tail shares the same list object and starts one past this index, e.g. 0 gives 1.
		// Returns false for a non-list or for itself.
		if(this.getValueType() == LIST && this!=t){
			t.setListValue(getListValue(),listIndex+1);
			return(true);				
		}
		return(false);
	}

	/**	Appends to the head.  Returns false if not a list. */
	public boolean appendToHead(Object value){
		// Inserts at listIndex, the front of the visible part of the list.
		if(!isList())
			return(false);
		((List<Object>)getListValue()).add(listIndex,value);
		return(true);
	}
	
	/**	Appends to the tail. */
	@SuppressWarnings("unchecked")
	public void appendToTail(Object value){
		((List<Object>)getListValue()).add(value);
	}

	/**	Get the size of a list or -1 if not a list. */
	public int getListSize(){
		// Example: a 5-element list at index 2 reports 3.
		if(getValueType() == LIST)
			return(getListValue().size()-listIndex);
		return(-1);
	}
	
	/**	Return the head (or null) variable definition for list operations. */
	public DefVariable getListHeadVarDef() {
		return listHeadVarDef;
	}
	
	/**	Set the head variable definition for list operations. */
	public void setListHeadVarDef(DefVariable listHeadVarDef) {
		this.listHeadVarDef = listHeadVarDef;
	}
	
	/**	Return the tail (or null) variable definition for list operations. */
	public DefVariable getListTailVarDef() {
		return listTailVarDef;
	}
	
	/**	Set the tail variable definition for list operations. */
	public void setListTailVarDef(DefVariable listTailVarDef) {
		this.listTailVarDef = listTailVarDef;
	}

	/**	True if this value is a list. */
	public boolean isList() {
		if(valueType == LIST)
			return(true);
		return(false);
	}	
}
