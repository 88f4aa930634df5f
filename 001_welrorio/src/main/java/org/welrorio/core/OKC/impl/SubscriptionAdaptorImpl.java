package org.welrorio.core.OKC.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.OKC.SubscriptionAdaptor;
import org.welrorio.core.module.interpreter.Argument;
import org.welrorio.core.module.interpreter.Constraint;
import org.welrorio.core.module.interpreter.impl.ArgumentImpl;
import org.welrorio.core.module.interpreter.impl.ArgumentListImpl;
import org.welrorio.core.module.interpreter.impl.ConstraintImpl;

/**
 * The result of matching one role of an interaction model against the local
 * OKCs (see {@link IMOKCsComparatorImpl}): for each of the role's constraints,
 * by signature, the OKC and the method that solve it, if any.
 * <p>
 * The model analysis lists constraints of the same name and number of
 * arguments once, so a signature the role has under other variable names,
 * such as p(Y) for p(X), is looked up by its name and number of arguments,
 * and its implementation takes that signature's variables.
 */
public class SubscriptionAdaptorImpl implements SubscriptionAdaptor {

	/**
	 * What solves one constraint.
	 */
	private static class Solution {

		/** The signature of the constraint solved */
		private final String signature;

		private final OKCDescription okc;

		private final Class<?> okcClass;

		private final Constraint implementation;

		Solution(String signature, OKCDescription okc, Class<?> okcClass, Constraint implementation) {
			this.signature = signature;
			this.okc = okc;
			this.okcClass = okcClass;
			this.implementation = implementation;
		}
	}

	private final String participant;

	/** The signatures of the role's constraints; null when the model has no such role */
	private final Set<String> constraints;

	/** The solved constraints, by signature */
	private final Map<String, Solution> solutions = new TreeMap<String, Solution>();

	/**
	 * @param participant the role matched
	 * @param constraints its constraints, or null when the model has no such
	 *            role (the score is then 0)
	 */
	SubscriptionAdaptorImpl(String participant, Set<Constraint> constraints) {
		this.participant = participant;
		if (constraints == null) {
			this.constraints = null;
		} else {
			this.constraints = new TreeSet<String>();
			for (Constraint c : constraints)
				this.constraints.add(c.getSignature());
		}
	}

	/**
	 * Records that the method named by the implementation, of that OKC, solves
	 * the constraint of that signature.
	 */
	void setSolution(String signature, OKCDescription okc, Class<?> okcClass, Constraint implementation) {
		solutions.put(signature, new Solution(signature, okc, okcClass, implementation));
	}

	/**
	 * The share of the role's constraints that an OKC solves; 1 for a role
	 * without constraints, 0 for a role the model does not have.
	 */
	@Override
	public double getScore() {
		if (constraints == null)
			return 0;
		if (constraints.isEmpty())
			return 1;
		return (double) solutions.size() / constraints.size();
	}

	@Override
	public OKCDescription getOKC(String constraintSignature) {
		Solution s = find(constraintSignature);
		return s == null ? null : s.okc;
	}

	/**
	 * For a signature found under other variable names, the implementation's
	 * arguments are renamed to the variables of that signature, by position.
	 */
	@Override
	public Constraint getImplementation(String constraintSignature) {
		Solution s = find(constraintSignature);
		if (s == null)
			return null;
		if (s.signature.equals(constraintSignature))
			return s.implementation;
		List<String> from = split(s.signature);
		List<String> to = split(constraintSignature);
		ArgumentListImpl args = new ArgumentListImpl();
		for (Argument a : s.implementation.getArguments().getArgumentsList()) {
			int i = from.indexOf(a.getName());
			args.addArgument(i > 0 ? new ArgumentImpl(to.get(i)) : a);
		}
		ConstraintImpl c = new ConstraintImpl(s.implementation.getPredicateName(), args);
		c.setSignature(constraintSignature);
		return c;
	}

	@Override
	public Class<?> getOKCClass(String constraintSignature) {
		Solution s = find(constraintSignature);
		return s == null ? null : s.okcClass;
	}

	/**
	 * The solution of the constraint of that signature, or else of a
	 * constraint of the same name and number of arguments.
	 */
	private Solution find(String signature) {
		if (signature == null)
			return null;
		Solution s = solutions.get(signature);
		if (s != null)
			return s;
		List<String> parts = split(signature);
		for (Solution o : solutions.values()) {
			List<String> p = split(o.signature);
			if (p.get(0).equals(parts.get(0)) && p.size() == parts.size())
				return o;
		}
		return null;
	}

	/**
	 * The name and the arguments of a signature such as p(X,f(Y,Z)): p, X and
	 * f(Y,Z).
	 */
	private static List<String> split(String signature) {
		List<String> parts = new ArrayList<String>();
		int open = signature.indexOf('(');
		int close = signature.lastIndexOf(')');
		if (open < 0 || close < open) {
			parts.add(signature);
			return parts;
		}
		parts.add(signature.substring(0, open));
		int depth = 0;
		int start = open + 1;
		for (int i = start; i < close; i++) {
			char ch = signature.charAt(i);
			if (ch == '(' || ch == '[')
				depth++;
			else if (ch == ')' || ch == ']')
				depth--;
			else if (ch == ',' && depth == 0) {
				parts.add(signature.substring(start, i).trim());
				start = i + 1;
			}
		}
		if (close > open + 1)
			parts.add(signature.substring(start, close).trim());
		return parts;
	}

	/**
	 * The score and, for each constraint, the OKC class and method that solve
	 * it, or "none".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Adaptor of role ").append(participant);
		if (constraints == null)
			return sb.append(": no such role in the model, score 0").toString();
		sb.append(", score ").append(getScore());
		for (String signature : constraints) {
			sb.append("\n   ").append(signature).append(" -> ");
			Solution s = solutions.get(signature);
			if (s == null)
				sb.append("none");
			else
				sb.append(s.okc.getID()).append(" ").append(s.okcClass.getName()).append(".")
						.append(s.implementation);
		}
		return sb.toString();
	}
}
