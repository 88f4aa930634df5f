/*
 * Records that a Message arrived at an endpoint, storing the receiving endpoint and the message
 * itself. It implements MessageReceivedInteractionEvent, answers that interface's getEndpointID
 * with the receiver field, and hands itself to a DiagnosticMessageHandler through accept.
 */
package org.welrorio.core.messages.diagnostics.impl;

import org.welrorio.core.Message;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.messages.diagnostics.DiagnosticMessage;
import org.welrorio.core.messages.diagnostics.DiagnosticMessageHandler;
import org.welrorio.core.module.diagnostics.interactioneventlog.MessageReceivedInteractionEvent;

public class DiagnosticMessageReceivedMessage extends DiagnosticMessage
		implements MessageReceivedInteractionEvent {
	private static final long serialVersionUID = 1L;
	private EndPointID interactionReceiver = null;
	private Message message = null;

	public DiagnosticMessageReceivedMessage() {

	}

	public DiagnosticMessageReceivedMessage(EndPointID epid, Message m) {
		interactionReceiver = epid;
		message = m;
	}

	@Override
	public DiagnosticMessage getCopy() {
		// The copy shares the same receiver and Message references as the original.
		return new DiagnosticMessageReceivedMessage(
				interactionReceiver, message);
	}

	@Override
	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public EndPointID getInteractionReceiver() {
		return interactionReceiver;
	}

	@Override
	public EndPointID getEndpointID() {
		return getInteractionReceiver();
	}

	public void setInteractionReceiver(EndPointID receiver) {
		this.interactionReceiver = receiver;
	}

	@Override
	public void accept(DiagnosticMessageHandler dmh) {
		dmh.handleDiagnosticMessage(this);
	}

	@Override
	public String toString() {
		// Yields the message's class name, a colon, then its toString; message must be set here,
		// since a null message makes getClass throw NullPointerException.
		return new StringBuilder(message.getClass().getName())
				.append(":").append(message.toString()).toString();
	}
}
