/*
 * Marks the end of an interaction with a single outcome flag, where isFailed and isSucceeded are
 * always opposite views of the same field.
 */
package org.welrorio.core.messages.diagnostics.impl;

import org.welrorio.core.messages.diagnostics.DiagnosticMessage;
import org.welrorio.core.messages.diagnostics.DiagnosticMessageHandler;

public class DiagnosticInteractionEndedMessage extends DiagnosticMessage {
	private static final long serialVersionUID = 1L;
	private boolean failed = false;

	/**
	 * This is the only constructor, so the outcome must be given at creation, and the field
	 * initializer is overwritten at once.
	 */
	public DiagnosticInteractionEndedMessage(boolean failed) {
		this.failed = failed;
	}

	public boolean isFailed() {
		return failed;
	}

	public boolean isSucceeded() {
		return !failed;
	}

	public void setFailed(boolean failed) {
		this.failed = failed;
	}

	@Override
	public DiagnosticMessage getCopy() {
		return new DiagnosticInteractionEndedMessage(failed);
	}

	@Override
	public void accept(DiagnosticMessageHandler dmh) {
		dmh.handleDiagnosticMessage(this);
	}
}
