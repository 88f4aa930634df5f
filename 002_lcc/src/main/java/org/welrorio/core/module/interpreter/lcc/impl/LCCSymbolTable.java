package org.welrorio.core.module.interpreter.lcc.impl;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.welrorio.core.module.interpreter.lcc.ast.DefVariable;

/**
 * The variables of a role, by name, with their values (null while unbound).
 */
public class LCCSymbolTable implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, DefVariable> symbols = new LinkedHashMap<String, DefVariable>();

	public LCCSymbolTable() {
	}

	/**
	 * A deep copy: the variables are copied with their values. A null table gives an empty one.
	 */
	public LCCSymbolTable(LCCSymbolTable table) {
		copySymbolsWithValues(table);
	}

	/**
	 * Adds copies of the variables of the table, with their values; null adds nothing.
	 */
	public void copySymbolsWithValues(LCCSymbolTable table) {
		if (table == null) return;
		for (DefVariable v : table.symbols.values()) {
			symbols.put(v.getName(), v.copy());
		}
	}

	/**
	 * Adds the variable, replacing one of the same name.
	 */
	public void put(DefVariable v) {
		symbols.put(v.getName(), v);
	}

	/**
	 * @return the variable, or null if there is none of that name
	 */
	public DefVariable get(String name) {
		return symbols.get(name);
	}

	/**
	 * @return the value of the variable, or null if it is unbound or there is none of that name
	 */
	public Object getValue(String name) {
		DefVariable v = symbols.get(name);
		return v == null ? null : v.getValue();
	}

	public String toString() {
		StringBuilder s = new StringBuilder("{");
		String div = "";
		for (DefVariable v : symbols.values()) {
			s.append(div).append(v.getName()).append("=").append(v.getValue());
			div = ", ";
		}
		return s.append("}").toString();
	}
}
