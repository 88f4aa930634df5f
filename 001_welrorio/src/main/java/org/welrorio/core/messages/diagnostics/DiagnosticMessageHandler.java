/*
 * Visitor-style callbacks for diagnostic messages, with one overload per concrete kind plus a
 * general one for the base type.
 */
package org.welrorio.core.messages.diagnostics;

import org.welrorio.core.messages.diagnostics.impl.DiagnosticConstraintRequestMessage;
import org.welrorio.core.messages.diagnostics.impl.DiagnosticConstraintSolvedMessage;
import org.welrorio.core.messages.diagnostics.impl.DiagnosticInteractionEndedMessage;
import org.welrorio.core.messages.diagnostics.impl.DiagnosticMessageReceivedMessage;
import org.welrorio.core.messages.diagnostics.impl.DiagnosticMessageSentMessage;
import org.welrorio.core.messages.diagnostics.impl.DiagnosticRoleChangeMessage;

/**
 * This interface defines the available diagnostic message handlers.
 *
 */

public interface DiagnosticMessageHandler {
	
	/**
	 * Java picks an overload by the argument's static type, so DiagnosticMessage.accept, which
	 * passes itself typed as DiagnosticMessage, lands here; the specific overloads below run only
	 * when the caller holds the subclass type.
	 */
	public void handleDiagnosticMessage(DiagnosticMessage msg);
	public void handleDiagnosticMessage(DiagnosticMessageSentMessage msg);
	public void handleDiagnosticMessage(DiagnosticMessageReceivedMessage msg);
	public void handleDiagnosticMessage(DiagnosticConstraintRequestMessage msg);
	public void handleDiagnosticMessage(DiagnosticConstraintSolvedMessage msg);
	public void handleDiagnosticMessage(DiagnosticRoleChangeMessage msg);
	public void handleDiagnosticMessage(DiagnosticInteractionEndedMessage msg);

}
