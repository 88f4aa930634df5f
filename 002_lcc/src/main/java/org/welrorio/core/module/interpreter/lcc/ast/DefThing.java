package org.welrorio.core.module.interpreter.lcc.ast;

import java.io.Serializable;

/**
 *	The base of every named definition of the LCC model.
 *
 */
public abstract class DefThing implements Serializable {

	private static final long serialVersionUID = 1L;

	/**	The name of the definition. */
	protected String name = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
