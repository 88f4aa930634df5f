package org.welrorio.core.module.interpreter.impl;

import org.welrorio.core.module.interpreter.ArgValPlaceHolder;

/**
 * Holds the value of an argument, or of one part of a structured argument.
 */
public class ArgValPlaceHolderImpl implements ArgValPlaceHolder {

	private static final long serialVersionUID = 1L;

	private Object value;

	public ArgValPlaceHolderImpl(Object value) {
		this.value = value;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(Object val) {
		value = val;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
