/*
 * Reports the end of an interaction: a failure flag, the logging events gathered, the
 * participating subscriptions and the final argument values. All four are given at construction
 * and can be replaced through the setters afterwards.
 */
package org.welrorio.core.messages;

import java.util.List;

import org.welrorio.core.module.interactionLogger.LoggingEvent;
import org.welrorio.core.module.interpreter.ArgumentList;
import org.welrorio.core.module.interpreter.SubscriptionList;

public class InteractionCompletedMessage extends MessageImpl {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Single source for both outcome queries; isSucceeded is just its negation, so the two can
	 * never disagree.
	 */
	private boolean failed = false;
	private List<LoggingEvent> events;
	private SubscriptionList participants;
	private ArgumentList finalArgs;
	
	/**
	 * Keeps the caller's list and objects by reference, so later changes made through them show up
	 * in this message.
	 */
	public InteractionCompletedMessage(boolean failed, SubscriptionList participants, List<LoggingEvent> events, ArgumentList finalArgs) {
		this.failed = failed;
		this.events = events;
		this.participants = participants;
		this.finalArgs = finalArgs;
	}
	
	public boolean isFailed() {
		return failed;
	}
	public boolean isSucceeded() {
		return !failed;
	}
	
	public void setFailed(boolean b) {
		failed = b;
	}
	
	public List<LoggingEvent> getEvents() {
		return events;
	}
	
	public void setEvents(List<LoggingEvent> events) {
		this.events = events;
	}

	public void setParticipants(SubscriptionList participants) {
		this.participants = participants;		
	}
	
	public SubscriptionList getParticipants() {
		return this.participants;
	}

	public ArgumentList getFinalArgs() {
		return finalArgs;
	}

	public void setFinalArgs(ArgumentList finalArgs) {
		this.finalArgs = finalArgs;
	}}
