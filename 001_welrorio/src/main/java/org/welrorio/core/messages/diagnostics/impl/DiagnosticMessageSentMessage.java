/*
 * Records outgoing traffic: it holds the sending endpoint and the sent Message. It answers
 * MessageSentInteractionEvent's getEndpointID with the sender and dispatches itself to a
 * DiagnosticMessageHandler through accept.
 */
package org.welrorio.core.messages.diagnostics.impl;

import org.welrorio.core.Message;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.messages.diagnostics.DiagnosticMessage;
import org.welrorio.core.messages.diagnostics.DiagnosticMessageHandler;
import org.welrorio.core.module.diagnostics.interactioneventlog.MessageSentInteractionEvent;

public class DiagnosticMessageSentMessage extends DiagnosticMessage
        implements MessageSentInteractionEvent {
    private static final long serialVersionUID = 1L;
    private EndPointID interactionSender = null;
    private Message message = null;

    public DiagnosticMessageSentMessage() {
    }

    /**
     * The parameter order is endpoint first, then message, which getCopy follows when it rebuilds
     * the object.
     */
    public DiagnosticMessageSentMessage(EndPointID epid, Message m) {
        message = m;
        this.interactionSender = epid;
    }

    @Override
    public DiagnosticMessage getCopy() {
        return new DiagnosticMessageSentMessage(
                interactionSender, message);
    }

    @Override
    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public EndPointID getInteractionSender() {
        return interactionSender;
    }

    public void setInteractionSender(EndPointID sender) {
        this.interactionSender = sender;
    }

    @Override
    public EndPointID getEndpointID() {
        return getInteractionSender();
    }

    @Override
    public void accept(DiagnosticMessageHandler dmh) {
        // Passing this with its concrete static type lets Java overload resolution pick the
        // handler's most specific handleDiagnosticMessage overload for this class.
        dmh.handleDiagnosticMessage(this);
    }
}
