/*
 * Asks for a constraint to be solved against an argument list, tagged with an IRID; all three
 * start as null and are filled only through the setters.
 */
package org.welrorio.core.messages;

import org.welrorio.core.id.IRID;
import org.welrorio.core.module.interpreter.ArgumentList;
import org.welrorio.core.module.interpreter.Constraint;

public class SolveConstraintMessage extends MessageImpl {

	private static final long serialVersionUID = 1L;

	private ArgumentList argList;
	private Constraint constraint;
	private IRID irID;
		
	public ArgumentList getArgumentList() {
		return argList;
	}

	public void setArgumentList(ArgumentList args) {
		argList = args;
	}

	public Constraint getConstraint() {
		return constraint;
	}

	
	public void setConstraint(Constraint constraint)
	{
		this.constraint = constraint;
	}
	
	public void setIrID(IRID id) {
		irID = id;
	}

	public IRID getIrID() {
		return irID;
	}
	
	/**
	 * Extends the base text with the constraint only; the argument list and the IRID are left out
	 * of the output.
	 */
	@Override
	public String toString() {
		return super.toString() + 
		" constraint : [" + constraint + "]" ;
	}
}
