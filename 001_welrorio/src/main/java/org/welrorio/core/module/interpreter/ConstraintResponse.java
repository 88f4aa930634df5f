/*
 * Declares the outcome of solving a constraint: satisfaction, error state and message, the
 * constraint and its arguments.
 */
package org.welrorio.core.module.interpreter;

public interface ConstraintResponse {

	public ArgumentList getArgumentList();
	
	public boolean isSatisfied();
	
	public String getErrorMessage();
	
	public boolean errorEncountered();
	
	public String getConstraintSignature();
	
	public Constraint getConstraint();

	
}
