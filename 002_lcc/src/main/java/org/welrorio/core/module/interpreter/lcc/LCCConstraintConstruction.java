package org.welrorio.core.module.interpreter.lcc;

/**
 * Interface to specify construction of constraints
 * 
 * 
 */
public interface LCCConstraintConstruction {

	void addArgument(LCCArgument argument);
	/**
	 * Unlike addArgument, this reports through its boolean whether the visual term was accepted.
	 */
	boolean addVisualTerm(LCCVisualTerm visualTerm);
	
}
