package org.welrorio.core.module.interpreter.lcc.exceptions;

/**
 * Thrown by a behaviour provider when a step of a role cannot be carried out, for example a message
 * without recipient or no active role.
 */
public class LCCExecutionError extends Exception {

	private static final long serialVersionUID = 1L;

	public LCCExecutionError(String message) {
		super(message);
	}
}
