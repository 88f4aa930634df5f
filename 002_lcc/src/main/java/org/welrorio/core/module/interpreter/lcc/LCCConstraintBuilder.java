/*
 * Assembles a constraint step by step: arguments, given by name and type with or without a value,
 * and visual terms are added, and getConstraint returns the result.
 */
package org.welrorio.core.module.interpreter.lcc;

/**
 * Interface for classes that build actual constraints
 * 
 *
 */
public interface LCCConstraintBuilder {

	LCCArgument createArgument(String name, LCCArgumentType rawType, Object value);
	
	void addArgument(LCCArgument argument);
	
	void addArgument(String name, LCCArgumentType type, Object value);
	
	void addArgument(String name, LCCArgumentType type);

	LCCArgument createArgument(String name, LCCArgumentType rawType);
	
	LCCConstraint getConstraint();
	
	void addVisualTerm(LCCVisualTerm visualTerm);
	
}
