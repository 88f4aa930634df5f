package org.welrorio.core.module.interpreter.lcc.impl;

import java.io.Serializable;

import org.welrorio.core.module.interpreter.lcc.LCCArgumentType;

/**
 * The type of an argument, as a name such as "String" or "Integer"; null when unknown.
 */
public class LCCArgumentTypeImpl implements LCCArgumentType, Serializable {

	private static final long serialVersionUID = 1L;

	private String type = null;

	public LCCArgumentTypeImpl() {
	}

	public LCCArgumentTypeImpl(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
