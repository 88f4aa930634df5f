package org.welrorio.core.module.interpreter.lcc.ast;

import java.util.ArrayList;
import java.util.List;

/**
 *	A list object.
 *
 */
public class DefList extends DefVariable {
	
	private static final long serialVersionUID = 1L;
	
	/**	The head variable, or null for no head. */
	private DefVariable head = null;

	/**	The tail variable, or null for no tail. */
	private DefVariable tail = null;

	/**	The list. */
	private List<String> listValue = null;

	/**	Index in the list (to simulate head / tail manipulation). */
	private int index = 0;
	
	/**
	 *	Constructs a new list.
	 */
	public DefList(){
		
	}
	
	/**
	 *	Creates a new definition of a list with the specified variable name
	 *	and array initially at index 0. 
	 */
	public DefList(String name){
		this.name = name;
		// Starts with an empty list. setValue records the same reference in the superclass, so
		// getValue returns this list.
		listValue = new ArrayList<String>();
		this.setValue(listValue); // update if necessary
	}
	
	/**
	 *	Creates a new definition of a variable with the specified variable name
	 *	and array initially at index 0.
	 */
	public DefList(String name, List<String> list){
		this.name = name;
		this.setList(list);
	}
	
	/**
	 *	Creates a new definition of a variable with the specified variable name
	 *	and array starting at the specified index. 
	 */
	public DefList(String name, List<String> list, int index){
		// The index is applied after setList, so the list is viewed from index onward.
		this(name, list);
		this.index = index;
	}
	
	/**
	 * @see org.welrorio.core.module.interpreter.lcc.ast.DefVariable#update(org.welrorio.core.module.interpreter.lcc.ast.DefVariable)
	 */
	public void update(DefVariable v){
		// Copies elements into this list's own object, so other DefLists sharing that object see
		// the new contents. The elements are read before clearing, as v may share this object.
		// A non-list argument is ignored.
		if(v instanceof DefList){
			DefList l = (DefList)v;
			List<String> values = new ArrayList<String>(l.listValue);
			listValue.clear();
			index = l.index;
			for(String a: values){
				listValue.add(a);
			}
			return;
		}
	}
	
	/**
	 *	Sets the value of the variable, creating a new list reference.
	 */
	public void setValue(Object l){
		if(l instanceof List){
			@SuppressWarnings("unchecked")
			List<String> arrayList = (List<String>)l;
			this.setList(arrayList);
		}
		super.setValue(l);
	}
	
	/**
	 *	Sets the list.
	 */
	public void setList(List<String> list){
		// Returning early keeps the superclass list index from being reset to 0.
		if(list==this.listValue)
			return; // nothing to do as we are setting the same ref
		this.listValue = list;
		super.setValue(listValue);
	}

	/**	Set the head variable that defines either a representation variable
	 * 	or a list hole. */
	public boolean setHeadVar(DefVariable h) {
		head = h;
		// The head is bound only when an element exists at index. On an empty or exhausted list it
		// stays unset, but it is still recorded.
		if(index < listValue.size())
			h.setValue(listValue.get(index));
		return(true);
	}

	/**	Sets the tail variable.  Tail variables are only currently set when breaking
	 * 	an existing list (i.e., a list reference is shared). Returns false if the variables
	 * 	are the same (to prevent a structural loop). */
	public boolean setTailVar(DefVariable t) {
		if(this==t)
			return(false);
		// The tail shares this list object and starts one past the index, e.g. index 2 gives tail
		// index 3. A non-list tail is not stored, yet true is returned.
		if(t instanceof DefList){
			tail = t;
			((DefList)tail).setList(this.listValue);
			((DefList)tail).index = this.index+1;
		}
		return(true);
	}

	/**	True if this list variable has a head DefVar.  This allows
	 * 	the variable to be created for unification (if not set).
	 */
	public boolean hasHeadVar(){
		if(head != null)
			return(true);
		return(false);
	}
	
	/**	True if this list variable has a tail DefVar.  This allows
	 * 	the variable to be created for unification (if not set).
	 */
	public boolean hasTailVar(){
		if(tail != null)
			return(true);
		return(false);
	}

	/**	Appends the value to the head, updating the head variable
	 * 	definition and set variable (if applicable) */
	public void appendToHead(String value) {
		// Inserts at index, the front of the visible part; elements before index stay hidden.
		listValue.add(index,value);
		if(head != null)
			head.setValue(value);
	}

	/**	Appends the value to the tail, updating the head variable
	 * 	definition and set variable (if applicable) */
	public void appendToTail(String value) {
		listValue.add(value);
		// Only an unset head is bound, so the first value appended to an empty list becomes its
		// head.
		if(head != null && head.getValue()==null)
			head.setValue(value);
	}

	/**	Appends a variable to the head of the list. */
	public void appendHeadVar(DefVariable var){
		// The value must be a String. It is inserted first so that setHeadVar reads it back at
		// index.
		listValue.add(index,(String)var.getValue());
		this.setHeadVar(var);
	}
	
	/**	Gets the head of the list based on the index. */
	public String getHead(){
		return(listValue.get(index));
	}

	/**	Get the head variable reference, or null if the list is fully set. */
	public DefVariable getHeadVar(){
		return(head);
	}
	
	/**	Get the tail variable reference, or null if the list is fully set. */
	public DefVariable getTailVar(){
		return(tail);
	}
	
	/**	Get the expressed size of the list based on the internal index. */
	public int size(){
		// Example: 5 stored elements at index 2 give a size of 3.
		return(listValue.size()-index);
	}
	
	/**	Get reference to the list object. */
	public List<String> getListValue(){
		return(listValue);
	}
	
	/**	Gets the index. */
	public int getIndex(){
		return(index);
	}
	
	/**	Removes the head. */
	public String removeHead(){
		// Advancing index instead of removing keeps the element in the list shared with tail
		// views. An element must exist at index. A set head is unset once no element is left.
		String previousHead = listValue.get(index);
		index++;
		// update head if set
		if(this.head != null)
			this.head.setValue(index < listValue.size() ? listValue.get(index) : null);
		// Keeps the tail one past this index, e.g. 3 and 4 after a removal.
		if(this.tail != null)
			((DefList)this.tail).index++;
		return(previousHead);
	}
	
	public String toString(){
		return(listValue.toString()+"("+index+")");
	}
}
