package org.welrorio.core.module.interpreter.lcc.impl;

import java.util.ArrayList;
import java.util.List;

import org.welrorio.core.module.interpreter.lcc.LCCAnnotation;
import org.welrorio.core.module.interpreter.lcc.LCCArgumentList;
import org.welrorio.core.module.interpreter.lcc.LCCMessage;
import org.welrorio.core.module.interpreter.lcc.LCCParticipantID;
import org.welrorio.core.module.interpreter.lcc.ast.DefMessage;
import org.welrorio.core.module.interpreter.lcc.ast.DefVariable;

/**
 * A message between two participants of an interaction: a name and argument values.
 */
public class LCCInteractionMessage implements LCCMessage {

	private static final long serialVersionUID = 1L;

	/** The message, its arguments holding their values */
	private DefMessage message = null;
	private LCCParticipantID sender = null;
	private LCCParticipantID receiver = null;
	private LCCParticipantID replyTo = null;
	private String version = null;
	private List<LCCAnnotation> annotations = new ArrayList<LCCAnnotation>();
	/** The sender's state when it sent the message; not sent on */
	private transient InteractionState interactionState = null;

	/**
	 * @param message the message whose arguments hold the values to send
	 */
	public LCCInteractionMessage(DefMessage message, LCCParticipantID sender, LCCParticipantID receiver,
			InteractionState interactionState) {
		this.message = message;
		this.sender = sender;
		this.receiver = receiver;
		this.interactionState = interactionState;
	}

	public String getName() {
		return message.getName();
	}

	/**
	 * @return the arguments in order, with their values
	 */
	public LCCArgumentList getArguments() {
		LCCArgumentListImpl l = new LCCArgumentListImpl();
		for (DefVariable v : message.getArguments()) {
			l.AddArgument(new LCCArgumentImpl(v.getName(), v.getValue()));
		}
		return l;
	}

	public InteractionState getInteractionState() {
		return interactionState;
	}

	public LCCParticipantID getSender() {
		return sender;
	}

	public LCCParticipantID getReceiver() {
		return receiver;
	}

	public void setReceiver(LCCParticipantID receiver) {
		this.receiver = receiver;
	}

	public void setSender(LCCParticipantID sender) {
		this.sender = sender;
	}

	public void setReplyTo(LCCParticipantID replyTo) {
		this.replyTo = replyTo;
	}

	public LCCParticipantID getReplyTo() {
		return replyTo;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public List<LCCAnnotation> getAnnotations() {
		return annotations;
	}

	public void setAnnotations(List<LCCAnnotation> annotations) {
		this.annotations = annotations;
	}

	/**
	 * Prints as name(values) from sender to receiver.
	 */
	public String toString() {
		StringBuilder s = new StringBuilder(getName()).append("(");
		String div = "";
		for (DefVariable v : message.getArguments()) {
			s.append(div).append(v.getValue());
			div = ",";
		}
		return s.append(") ").append(sender).append(" -> ").append(receiver).toString();
	}
}
