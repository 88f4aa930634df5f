package org.welrorio.core.module.interpreter.lcc.exceptions;

/**
 * Thrown when a model cannot be parsed or interpreted. A syntax error carries its line and column
 * (both -1 when unknown).
 */
public class LCCInterpreterException extends Exception {

	private static final long serialVersionUID = 1L;

	private int line = -1;
	private int column = -1;

	public LCCInterpreterException(String message) {
		super(message);
	}

	/**
	 * The column comes before the line.
	 */
	public LCCInterpreterException(int column, int line, String message) {
		super(message);
		this.column = column;
		this.line = line;
	}

	public int getLine() {
		return line;
	}

	public int getColumn() {
		return column;
	}
}
