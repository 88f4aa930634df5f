package org.welrorio.core.module.interpreter.lcc.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.welrorio.core.module.interpreter.lcc.ast.DefRole;

/**
 * An LCC model: its text and, once an interpreter has read it, its roles.
 */
public class LCCModelImpl implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The LCC text */
	private String representation = null;

	/** The roles of the model */
	private List<DefRole> roleDefs = new ArrayList<DefRole>();

	public LCCModelImpl(String representation) {
		this.representation = representation;
	}

	public String getRepresentation() {
		return representation;
	}

	/**
	 * Adds a role; a role of the same name is added only once.
	 */
	public void addRoleDef(DefRole role) {
		if (!roleDefs.contains(role)) roleDefs.add(role);
	}
}
