package org.welrorio.core.module.interactionLogger.event;

import org.welrorio.core.Role;
import org.welrorio.core.id.EndPointID;

/**
 * A <em>Message Sent</em> Event
 */
public class MessageSentLogEvent
	extends LogEventImpl {

	/**
	 * Default serial version UID
	 */
	private static final long serialVersionUID = 1L;

	protected EndPointID sender;

	protected EndPointID receiver;

	/**
	 * Create a message sent event for the given role.
	 * @param r the role this event relates to
	 */
	public MessageSentLogEvent(Role r) {
		// This fixed label is what getEventType returns. The logger creates this event only for
		// sent messages with a non-empty annotation.
		super("Message Sent",r);
	}

	/**
	 * Get the receiver.
	 * @return the receiver EndPointID.
	 */
	public EndPointID getReceiver() {
		return receiver;
	}

	/**
	 * Set the receiver.
	 * @param receiver the receiver EndPointID.
	 */
	public void setReceiver(EndPointID receiver) {
		this.receiver = receiver;
	}

	/**
	 * Get the sender.
	 * @return the sender EndPointID.
	 */
	public EndPointID getSender() {
		return sender;
	}

	/**
	 * Set the sender.
	 * @param sender the sender EndPointID.
	 */
	public void setSender(EndPointID sender) {
		this.sender = sender;
	}

	@Override
	public String toString() {
		// Same layout as the received event: receiver before sender, with unset fields shown as
		// "null".
		return this.eventType+":"+this.role+" : "+this.receiver+" "+this.sender+" "+this.annotation;
	}

}
