package org.welrorio.core.module.interpreter;

/**
 * Carries the source position of an interpreter error; -1 for column or line and null for file or
 * message mean not set.
 */
public class InterpreterException extends Exception {

	private static final long serialVersionUID = 1L;

	protected int errorChar = -1;

	protected int errorLine = -1;

	protected String errorFile = null;

	protected String errorMessage = null;

	/**
	 * Constructs an interpreter exception with the specified error position,
	 * source file and error message. The error message can later be retrieved
	 * by the getErrorMessage() method.
	 * 
	 * @param errorChar the column of the source file where this Exception occurred.
	 * @param errorLine the line of the source file where this Exception occurred.
     * @param errorFile the source file where this Exception occurred.
     * @param errorMessage the error message.
	 */
	public InterpreterException(int errorChar, int errorLine, String errorFile,
			String errorMessage) {
		this.errorChar = errorChar;
		this.errorLine = errorLine;
		this.errorFile = errorFile;
		// The message is not passed to Exception, so getMessage() returns null; read it with
		// getErrorMessage().
		this.errorMessage = errorMessage;
	}

	/**
	 * Constructs an interpreter exception with the specified errorChar,
	 * errorLine and errorMessage. The error message can later be retrieved by
	 * the getErrorMessage() method.
	 */
	public InterpreterException(int errorChar, int errorLine, String errorMessage) {
		this.errorChar = errorChar;
		this.errorLine = errorLine;
		this.errorMessage = errorMessage;
	}

	/**
	 * Column stays -1 and file null when only a line is known.
	 */
	public InterpreterException(int errorLine, String errorMessage) {
		this.errorLine = errorLine;
		this.errorMessage = errorMessage;
	}

	/**
	 * Line and column stay -1 and file stays null.
	 */
	public InterpreterException(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * Constructs an interpreter exception with the specified cause.
	 * The getCause() method can be used to return the cause of this exception.
	 */
	public InterpreterException(Exception cause) {
		// errorMessage stays null here, so getErrorMessage() gives null; the cause is kept by
		// Exception.
		super(cause);
	}

	/**
	 * Constructs an interpreter exception with no detail message and
	 * no cause.
	 */
	public InterpreterException() {
		super();
	}

    public final int getErrorChar() {
        return this.errorChar;
    }

    public final void setErrorChar(int errorChar) {
        this.errorChar = errorChar;
    }

    public final String getErrorFile() {
        return this.errorFile;
    }

    public final void setErrorFile(String errorFile) {
        this.errorFile = errorFile;
    }

    public final int getErrorLine() {
        return this.errorLine;
    }

    public final void setErrorLine(int errorLine) {
        this.errorLine = errorLine;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    public final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
