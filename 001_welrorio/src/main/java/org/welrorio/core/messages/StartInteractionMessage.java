/*
 * Starts an interaction by carrying its model, the subscription list of actors and a retry count,
 * all filled in through setters.
 */
package org.welrorio.core.messages;

import org.welrorio.core.InteractionModel;
import org.welrorio.core.module.interpreter.SubscriptionList;

public class StartInteractionMessage extends MessageImpl {

	private static final long serialVersionUID = 1L;

	private SubscriptionList actors;
	private InteractionModel interactionModel;
	
	
	/**
	 * Starts at 0 for a new message.
	 */
	private int retryCount;

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public SubscriptionList getActors() {
		return actors;
	}

	public void setActors(SubscriptionList actors) {
		this.actors = actors;
	}

	public InteractionModel getInteractionModel() {
		return interactionModel;
	}

	public void setInteractionModel(InteractionModel interactionModel) {
		this.interactionModel = interactionModel;
	}
	
	/**
	 * Calls getID on the model, so the model must be set before this message is printed.
	 */
	@Override
	public String toString() {
		return super.toString() + "Actors=" + actors + "IM=" + interactionModel.getID();
	}
	
}
