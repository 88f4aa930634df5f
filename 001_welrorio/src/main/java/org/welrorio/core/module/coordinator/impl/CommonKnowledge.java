package org.welrorio.core.module.coordinator.impl;

import org.welrorio.core.id.IRID;
import org.welrorio.core.module.Interpreter;
import org.welrorio.core.module.interpreter.SubscriptionList;

/**
 * What the parts of one coordinated interaction share: the interpreter that
 * runs it, its id and its participants.
 */
public class CommonKnowledge {

	private final Interpreter interpreter;

	private IRID interactionID;

	private SubscriptionList participants;

	public CommonKnowledge(Interpreter interpreter) {
		this.interpreter = interpreter;
	}

	public Interpreter getInterpreter() {
		return interpreter;
	}

	public IRID getInteractionID() {
		return interactionID;
	}

	public void setInteractionID(IRID interactionID) {
		this.interactionID = interactionID;
	}

	public SubscriptionList getParticipants() {
		return participants;
	}

	public void setParticipants(SubscriptionList participants) {
		this.participants = participants;
	}
}
