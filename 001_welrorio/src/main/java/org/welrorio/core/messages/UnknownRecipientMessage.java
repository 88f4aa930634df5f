package org.welrorio.core.messages;

import org.welrorio.core.Message;

/**
 * If a message is sent to the ER it may happen that the respective receiver
 * has not registered itself.
 *
 */

public class UnknownRecipientMessage extends MessageImpl {

	private static final long serialVersionUID = 1L;
	
	protected Message undeliveredMsg;
	
	
	/**
	 * Only the undelivered message is stored; sender and receiver stay null until set.
	 */
	public UnknownRecipientMessage(Message msg) {
		undeliveredMsg = msg;
	}
	
	
	public Message getUndeliveredMessage() {
		return undeliveredMsg;
	}
	
	
	public void setUndeliveredMessage(Message msg) {
		undeliveredMsg = msg;
	}
	
	
	/**
	 * Throws NullPointerException if the undelivered message is null.
	 */
	@Override
	public String toString() {
		return "*UnknownRecipient* for : [" +  undeliveredMsg.toString() + "]" ;
	}

}
