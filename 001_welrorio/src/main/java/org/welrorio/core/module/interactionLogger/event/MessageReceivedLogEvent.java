package org.welrorio.core.module.interactionLogger.event;

import org.welrorio.core.Role;
import org.welrorio.core.id.EndPointID;

/**
 * A <em>Message Receieved</em> event.
 */
public class MessageReceivedLogEvent
	extends LogEventImpl {

	/**
	 * Default serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	protected EndPointID sender;

	protected EndPointID receiver;

	/**
	 * Creates a message received event for the given role
	 * @param r the role
	 */
	public MessageReceivedLogEvent(Role r) {
		// This fixed label is what getEventType returns. The logger creates this event when a
		// message is consumed.
		super("Message Received",r);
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
		// Receiver is printed before sender, and there is no space after the type's colon, unlike
		// the constraint events. Unset fields appear as "null".
		return this.eventType+":"+this.role+" : "+this.receiver+" "+this.sender+" "+this.annotation;
	}

}
