/*
 * Answer to a liveness probe; it adds only a tag-style text form of sender and receiver.
 */
package org.welrorio.core.messages;

public class IsAliveRespMessage extends MessageImpl {

	private static final long serialVersionUID = 1L;
	
	public String toString() {	
		return "<IsAliveRespMessage>Sender=" + getSender() + "Receiver=" + getReceiver() + "</IsAliveRespMessage>";
	}
}
