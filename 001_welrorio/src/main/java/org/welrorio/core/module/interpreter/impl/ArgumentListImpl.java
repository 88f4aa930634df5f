/*
 * Keeps arguments in two parallel containers, a list for positional access and a name-keyed map
 * for lookup, and each add writes to both. Duplicate names appear twice in the list, but the map
 * keeps only the last one. In that case getArgumentNr and toString can disagree.
 */
package org.welrorio.core.module.interpreter.impl;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.welrorio.core.module.interpreter.Argument;
import org.welrorio.core.module.interpreter.ArgumentList;

/** This is an implementation of an ArgumentList.
 * Internally, it maintains the arguments in a Map and in a List.
 * 
 *
 */
public class ArgumentListImpl implements ArgumentList {

	private static final long serialVersionUID = 1L;

	protected Map<String, Argument> argumentsMap;
	protected List<Argument> argumentsList;

	public ArgumentListImpl() {
		argumentsMap = new Hashtable<String, Argument>();
		argumentsList = new Vector<Argument>();
	}

	public ArgumentListImpl(Argument[] args) {
		argumentsMap = new Hashtable<String, Argument>();
		argumentsList = new Vector<Argument>();

		for (Argument arg : args) {
			argumentsList.add(arg);
			argumentsMap.put(arg.getName(), arg);
		}
	}

	@Override
	public void setArgumentsMap(Map<String, Argument> argsmap) {
		this.argumentsMap = argsmap;
	}

	@Override
	public Map<String, Argument> getArgumentsMap() {
		return argumentsMap;
	}

	@Override
	public Argument getArgument(String argName) {
		return argumentsMap.get(argName);
	}

	@Override
	public Argument getArgument(int i) {
		return argumentsList.get(i);
	}

	@Override
	public List<Argument> getArgumentsList() {
		return argumentsList;
	}

	@Override
	public void setArgumentsList(List<Argument> argList) {
		// Appends to the existing contents rather than replacing them.
		for (Argument arg : argList) {
			addArgument(arg);
		}
	}

	@Override
	public Object getValue(String argName) {
		// An unknown name makes the map return null, so this call throws NullPointerException.
		return argumentsMap.get(argName).getValue();
	}

	@Override
	public void setValue(String argName, Object value) {
		argumentsMap.get(argName).setValue(value);
	}

	@Override
	public void addArgument(Argument arg) {
		// Checked only when assertions are enabled with -ea; otherwise a null arg fails at
		// getName().
		assert arg != null : "cannot add a null argument";
		argumentsList.add(arg);
		// With the default Hashtable, an argument whose name is null throws NullPointerException
		// on put.
		argumentsMap.put(arg.getName(), arg);
	}

	@Override
	public String toString() {
		String descr = "";
		Set<String> keys = argumentsMap.keySet();
		// Iterates the map, so the order is the map's rather than insertion order, and the output
		// ends with a trailing comma.
		for (String key : keys) {
			descr += key + "(" + argumentsMap.get(key) + "),";
		}
		return descr;
	}

	@Override
	public int getArgumentNr() {
		return argumentsList.size();
	}

}
