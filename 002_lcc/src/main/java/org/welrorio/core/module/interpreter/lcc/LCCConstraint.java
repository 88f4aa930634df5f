package org.welrorio.core.module.interpreter.lcc;

/**
 * Model class for LCN constraints.
 * 
 *
 */
public interface LCCConstraint {

	/**
	 * @return the predicate name
	 */
	String getPredicateName();
	
	/**
	 * @return the signature
	 */
	String getSignature();
	
	/**
	 * @return the arguments
	 */
	LCCArgumentList getArguments();
	
	/**
	 * @param arguments
	 */
	void setArguments(LCCArgumentList arguments);	
	
	/**
	 * @return the visualterm
	 */
	LCCVisualTerm getVisualTerm();
		
}
