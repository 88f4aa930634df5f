package org.welrorio.core.module.interpreter.lcc.impl;

import java.util.ArrayList;
import java.util.List;

import org.welrorio.core.module.interpreter.lcc.LCCArgument;
import org.welrorio.core.module.interpreter.lcc.LCCArgumentList;
import org.welrorio.core.module.interpreter.lcc.LCCConstraint;
import org.welrorio.core.module.interpreter.lcc.LCCConstraintConstruction;
import org.welrorio.core.module.interpreter.lcc.LCCVisualTerm;

/**
 * A constraint handed to a solver: a predicate with arguments (bound or not) and optional visual
 * terms. Two constraints are equal when they have the same predicate name and number of arguments.
 */
public class LCCConstraintImpl implements LCCConstraint, LCCConstraintConstruction {

	private String predicateName = null;
	private LCCArgumentList arguments = new LCCArgumentListImpl();
	private List<LCCVisualTerm> visualTerms = new ArrayList<LCCVisualTerm>();

	public LCCConstraintImpl(String predicateName) {
		this.predicateName = predicateName;
	}

	public String getPredicateName() {
		return predicateName;
	}

	/**
	 * The predicate name with the argument names, such as p(X,Y); the key of the constraint's answer.
	 */
	public String getSignature() {
		StringBuilder s = new StringBuilder(predicateName).append("(");
		String div = "";
		for (LCCArgument a : arguments.getArgumentsList()) {
			s.append(div).append(a.getName());
			div = ",";
		}
		return s.append(")").toString();
	}

	public LCCArgumentList getArguments() {
		return arguments;
	}

	public void setArguments(LCCArgumentList arguments) {
		this.arguments = arguments;
	}

	public void addArgument(LCCArgument argument) {
		arguments.AddArgument(argument);
	}

	public boolean addVisualTerm(LCCVisualTerm visualTerm) {
		return visualTerms.add(visualTerm);
	}

	/**
	 * @return the first visual term, or null if there is none
	 */
	public LCCVisualTerm getVisualTerm() {
		return visualTerms.isEmpty() ? null : visualTerms.get(0);
	}

	public boolean equals(Object o) {
		if (!(o instanceof LCCConstraint)) return false;
		LCCConstraint c = (LCCConstraint)o;
		return predicateName.equals(c.getPredicateName())
			&& arguments.getArgumentsList().size() == c.getArguments().getArgumentsList().size();
	}

	public int hashCode() {
		return (predicateName + arguments.getArgumentsList().size()).hashCode();
	}

	public String toString() {
		return getSignature();
	}
}
