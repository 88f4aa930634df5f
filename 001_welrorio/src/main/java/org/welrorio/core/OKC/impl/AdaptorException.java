package org.welrorio.core.OKC.impl;

/**
 * Raised when an OKC or a peer method cannot be loaded or called.
 */
public class AdaptorException extends Exception {

	private static final long serialVersionUID = 1L;

	public AdaptorException(String message) {
		super(message);
	}

	public AdaptorException(Throwable cause) {
		super(cause);
	}
}
