/*
 * Carries the result of solving a constraint: whether it was satisfied, the possibly changed
 * argument list, an error text, the constraint and its signature. As a ConstraintResponse, readers
 * get these through that interface's getters while the setters here fill them in.
 */
package org.welrorio.core.messages;

import org.welrorio.core.module.interpreter.ArgumentList;
import org.welrorio.core.module.interpreter.Constraint;
import org.welrorio.core.module.interpreter.ConstraintResponse;

public class SolveConstraintResponseMessage extends MessageImpl implements ConstraintResponse {

	private static final long serialVersionUID = 1L;

	private ArgumentList	modifiedArgList;
	private boolean			success;
	/**
	 * Empty means no error; errorEncountered returns true as soon as any non-empty text is set.
	 */
	private String			errorMsg = "";
	private String 			constraintSignature = "";
	private Constraint		constraint;
	
	
	public void setArgumentList(ArgumentList modifiedArgs) {
		this.modifiedArgList = modifiedArgs;
	}
	
	@Override
	public ArgumentList getArgumentList() {
		return modifiedArgList;
	}

	@Override
	public boolean isSatisfied() {
		return success;
	}

	public void setSatisfied(boolean result) {
		this.success = result;
	}
	
	
	@Override
	public String getErrorMessage() {
		return errorMsg;
	}
	
	public void setErrorMessage(String msg) {
		errorMsg = msg;
	}
	
	@Override
	public boolean errorEncountered() {
		return !errorMsg.equals("");
	}
	
	/**
	 * Yields only the satisfaction flag, for example "false" when isSatisfied is false, and none
	 * of the other fields.
	 */
	@Override
	public String toString() {
		return "" + isSatisfied(); // TODO allg Message Rep
	}

	@Override
	public String getConstraintSignature() {
		return constraintSignature;
	}

	public void setConstraintSignature(String signat){
		this.constraintSignature = signat;
	}
	
	
	
	@Override
	public Constraint getConstraint() {
		return constraint;
	}

	
	
	public void setConstraint(Constraint constraint)
	{
		this.constraint = constraint;
	}
}
