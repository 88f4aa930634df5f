/*
 * Holds a visual term's name and its list of arguments. getArguments hands out the stored list
 * itself, so changes made through it, or through addArgument, show in the term and in toString.
 */
package org.welrorio.core.module.interpreter.lcc.impl;

import java.util.ArrayList;
import java.util.List;

import org.welrorio.core.module.interpreter.lcc.LCCArgument;
import org.welrorio.core.module.interpreter.lcc.LCCVisualTerm;

/**
 * A visual term: a name and its arguments.
 */
public class LCCVisualTermImpl implements LCCVisualTerm {

	private String name = null;
	private List<LCCArgument> arguments = null;

	public LCCVisualTermImpl(String name, ArrayList<LCCArgument> arguments) {
		this.name = name;
		// A null list becomes an empty one, so addArgument works on a new term; setArguments
		// stores whatever it is given, null included.
		this.arguments = arguments != null ? arguments : new ArrayList<LCCArgument>();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean addArgument(LCCArgument variable) {
		return arguments.add(variable);
	}

	public List<LCCArgument> getArguments() {
		return arguments;
	}

	public void setArguments(List<LCCArgument> arguments) {
		this.arguments = arguments;
	}

	public String toString() {
		// Prints the name followed directly by the list's bracketed form, for example a name box
		// with no arguments gives box[].
		return name + arguments;
	}
}
