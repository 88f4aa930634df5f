package org.welrorio.core.module.interpreter.lcc.ast;

/**
 * Constants and wildcards in this package always return null from getValue.
 */
public abstract class DefTerm extends DefThing  {

	/**	Returns the resolved value of this term.  Should be the base of the object model. */
	public abstract Object getValue();
}
