/*
 * Models a predicate term: a name plus an ordered argument list, with optional visual terms
 * attached. Its signature is the predicate name followed by the argument names in parentheses,
 * computed once and cached. Equality and hashing look only at the predicate name and argument
 * count. Constraints with the same name and arity therefore match in sets and maps, whatever their
 * argument names or values.
 */
package org.welrorio.core.module.interpreter.impl;

import java.util.ArrayList;

import org.welrorio.core.ConstraintAnnotation;
import org.welrorio.core.VisualInfo;
import org.welrorio.core.module.interpreter.Argument;
import org.welrorio.core.module.interpreter.ArgumentList;
import org.welrorio.core.module.interpreter.Constraint;
import org.welrorio.core.module.interpreter.ConstraintConstruction;

/** A basic implementation of a constraint. A ConstraintImpl represents in a simple
 * way a first order logic term with some arguments (which can be unified or uninstantiated). 
 * Optional visualizations may be attached to this constraint.
 * 
 *
 */
public class ConstraintImpl implements Constraint, ConstraintConstruction {

	private static final long serialVersionUID = 1L;

	private String predicateName;
	private ArgumentList arguments;
	private ArrayList<VisualInfo> visTerms = null;
	/**
	 * Holds the cached result of calculateSignature; it stays null until the first getSignature
	 * call or a setSignature.
	 */
	private String signature;
	
	public ConstraintImpl() {
		arguments = new ArgumentListImpl();
		visTerms = new ArrayList<VisualInfo>();
	}

	public ConstraintImpl(String predicateName) {
		this.predicateName = predicateName;
		arguments = new ArgumentListImpl();
		visTerms = new ArrayList<VisualInfo>();
	}

	public void setPredicateName(String name) {
		this.predicateName = name;
	}

	public ConstraintImpl(String predicateName, ArgumentList args) {
		this.predicateName = predicateName;
		// The given list is used directly, so later changes made through either reference are
		// shared.
		arguments = args;

		visTerms = new ArrayList<VisualInfo>();
	}

	public ConstraintImpl(String predicateName, ArgumentList args,
			ArrayList<VisualInfo> visTerms) {
		this.predicateName = predicateName;
		arguments = args;
		this.visTerms = visTerms;
	}

	@Override
	public String getPredicateName() {
		return predicateName;
	}

	@Override
	public ArgumentList getArguments() {
		return arguments;
	}

	@Override
	public void setArguments(ArgumentList argList) {
		this.arguments = argList;
	}

	@Override
	public void addArgument(Argument arg) {
		arguments.addArgument(arg);
	}

	public boolean hasVisualTerm() {
		if (visTerms != null && visTerms.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public VisualInfo getVisualTerm() {
		return getVisualTerm(0);
	}

	public VisualInfo getVisualTerm(int i) {
		// An index past the end returns null; getVisualTerm() on an empty list returns null.
		if (i < visTerms.size()) {
			return visTerms.get(i);
		} else {
			return null;
		}
	}

	@Override
	public String toString() {
		String descr = predicateName + "(";
		boolean first = true;
		for (Argument a : arguments.getArgumentsList()) {
			if (!first) {
				descr += ",";
			}
			descr += a.getName();
			first = false;
		}
		descr += ")";
		return descr;
	}

	@Override
	public String getSignature() {
		// Cached on first use: arguments added later do not change the returned signature unless
		// setSignature(null) clears it.
		if (signature == null) {
			signature = calculateSignature();
			return signature;
		} else
			return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String calculateSignature() {
		// Predicate p with arguments a and b gives "p(a,b)"; with no arguments it gives "p()".
		String descr = predicateName + "(";
		String div = "";
		int count = 1;
		for (Argument a : arguments.getArgumentsList()) {
			descr += div + a.getName();
			div = ",";
			count++;
		}
		descr += ")";
		return descr;
	}

	public ArrayList<VisualInfo> getVisualTerms() {
		return visTerms;
	}

	public void setVisualTerms(ArrayList<VisualInfo> visTerms) {
		this.visTerms = visTerms;
	}

	@Override
	public boolean addVisualTerm(VisualInfo vis) {
		return visTerms.add(vis);
	}

	@Override
	public boolean equals(Object o) {

		if (o instanceof Constraint) {
			Constraint c = (Constraint) o;
			// p(a,b) equals p(x,y), because only the name and the argument count are compared.
			if (c.getPredicateName().equals(getPredicateName()) && (c.getArguments().getArgumentsList().size() == getArguments().getArgumentsList().size())) {
				return true;
			} else
				return false;
		} else
			return false;
	}

	@Override
	public int hashCode() {
		// Hashes the name joined to the count, such as "p2", so constraints that are equal share a
		// hash.
		return new String(getPredicateName() + getArguments().getArgumentsList().size()).hashCode();
	}

	@Override
	public void addConstraintAnnotation(
			ConstraintAnnotation constraintAnnotation) {
	}

	@Override
	public ConstraintAnnotation[] getConstraintAnnotations() {
		// Returns null, so callers must check before iterating.
		return null;
	}
}
