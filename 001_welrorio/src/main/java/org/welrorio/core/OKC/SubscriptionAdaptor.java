package org.welrorio.core.OKC;

import org.welrorio.core.module.interpreter.Constraint;

/**
 * How well the local OKCs fit one role of an interaction model, and which OKC
 * method solves each of the role's constraints.
 */
public interface SubscriptionAdaptor {

	/**
	 * The share of the role's constraints that an OKC solves, from 0 to 1.
	 */
	public double getScore();

	/**
	 * The OKC that solves the constraint with this signature, or null.
	 */
	public OKCDescription getOKC(String constraintSignature);

	/**
	 * The constraint the OKC method implements for the constraint with this
	 * signature: its predicate name is the method to call and its arguments
	 * name the model's variables. Null when no OKC solves it.
	 */
	public Constraint getImplementation(String constraintSignature);

	/**
	 * The loaded class of the OKC that solves the constraint with this
	 * signature, or null.
	 */
	public Class<?> getOKCClass(String constraintSignature);
}
