package org.welrorio.core.module.visualiser.impl;

import java.util.ArrayList;
import java.util.List;

import org.welrorio.core.module.interpreter.Argument;
import org.welrorio.core.module.visualiser.VisualTerm;

/**
 * A visual term: the name of a visualisation, such as form, with its arguments.
 */
public class VisualTermImpl implements VisualTerm {

	private static final long serialVersionUID = 1L;

	private String name;

	private List<Argument> arguments;

	/**
	 * @param name the name of the term
	 * @param arguments its arguments; null gives none
	 */
	public VisualTermImpl(String name, List<Argument> arguments) {
		this.name = name;
		this.arguments = arguments != null ? arguments : new ArrayList<Argument>();
	}

	@Override
	public boolean addArgument(Argument argument) {
		return arguments.add(argument);
	}

	@Override
	public List<Argument> getArguments() {
		return arguments;
	}

	@Override
	public void setArguments(List<Argument> arguments) {
		this.arguments = arguments;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Prints as name(A,B).
	 */
	@Override
	public String toString() {
		StringBuilder s = new StringBuilder(name).append("(");
		String div = "";
		for (Argument a : arguments) {
			s.append(div).append(a.getName());
			div = ",";
		}
		return s.append(")").toString();
	}
}
