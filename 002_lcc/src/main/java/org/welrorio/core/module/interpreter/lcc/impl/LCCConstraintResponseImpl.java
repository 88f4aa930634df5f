package org.welrorio.core.module.interpreter.lcc.impl;

import org.welrorio.core.module.interpreter.lcc.LCCArgument;
import org.welrorio.core.module.interpreter.lcc.LCCConstraint;
import org.welrorio.core.module.interpreter.lcc.LCCConstraintResponse;
import org.welrorio.core.module.interpreter.lcc.ast.DefVariable;

/**
 * The answer of a solver to a constraint. The solver sets the values of the constraint's output
 * arguments before handing the answer to LCCInterpreter.constraintSolved; the symbol table gives
 * the values of the arguments by name.
 */
public class LCCConstraintResponseImpl implements LCCConstraintResponse {

	private LCCConstraint constraint = null;
	private boolean satisfied = false;

	/**
	 * @param constraint the constraint that was solved, with the values of its arguments
	 * @param satisfied true if it holds
	 */
	public LCCConstraintResponseImpl(LCCConstraint constraint, boolean satisfied) {
		this.constraint = constraint;
		this.satisfied = satisfied;
	}

	public LCCConstraint getConstraint() {
		return constraint;
	}

	public boolean isSatisfied() {
		return satisfied;
	}

	public String getConstraintSignature() {
		return constraint.getSignature();
	}

	/**
	 * @return a table of the constraint's arguments with their current values
	 */
	public LCCSymbolTable getSymbolTable() {
		LCCSymbolTable st = new LCCSymbolTable();
		for (LCCArgument a : constraint.getArguments().getArgumentsList()) {
			st.put(new DefVariable(a.getName(), a.getValue(), null));
		}
		return st;
	}

	public String toString() {
		return constraint + (satisfied ? " satisfied" : " not satisfied");
	}
}
