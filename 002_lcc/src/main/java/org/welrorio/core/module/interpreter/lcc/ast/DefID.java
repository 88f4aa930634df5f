/*
 * Variable bound to a participant ID. setValue wraps the given object in a new
 * LCCParticipantIDImpl, and getValue reads back that wrapper's getID instead of the stored raw
 * value.
 */
package org.welrorio.core.module.interpreter.lcc.ast;

import org.welrorio.core.module.interpreter.lcc.LCCParticipantID;
import org.welrorio.core.module.interpreter.lcc.impl.LCCParticipantIDImpl;

/**
 *	An ID variable.
 *
 */
public class DefID extends DefVariable {

	private static final long serialVersionUID = 1L;
	
	public LCCParticipantID id = null;

	public DefID(){
	}

	public DefID(String n){
		this.name = n;
	}

	public DefID(LCCParticipantID epid){
		id = epid;
	}
	
	public DefID(String n, LCCParticipantID id){
		this(n);
		this.id = id;
	}
	
	@Override
	public DefVariable copy() {
		DefID id = new DefID();
		// The copy shares the same ID object and name, but not the inherited value or list state.
		id.id = this.id;
		id.name = this.name;
		return(id);
	}

	@Override
	public void setValue(Object o){
		super.setValue(o);
		// Rebuilt on every set, so it replaces any ID passed to a constructor.
		id = new LCCParticipantIDImpl(o);
	}
	
	@Override
	public Object getValue(){
		if(id == null)
			return(null);
		return(id.getID());
	}
	
	public String toString(){
		if(id == null)
			return("unset");
		return(id.toString()+"(DefID)");
	}

}
