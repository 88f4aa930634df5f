package org.welrorio.core.module.interpreter.lcc;

import org.welrorio.core.module.interpreter.lcc.impl.LCCSymbolTable;

/**
 * Model class for LCN responses of constraints.
 * 
 *
 */
public interface LCCConstraintResponse {

	/**
	 * @return the constraint
	 */
	LCCConstraint getConstraint();
	
	/**
	 * @return true if satisfied
	 */
	boolean isSatisfied();
	
	/**
	 * @return the constraint signature
	 */
	String getConstraintSignature();
	
	/**
	 * @return the local interpreter localTable
	 */
	LCCSymbolTable getSymbolTable();
}
