/*
 * Base message type holding sender, receiver, an optional reply address and a version string that
 * every constructor sets to "0.1". Equality and hashing look only at the three addresses, using
 * the effective reply address, so messages of different subclasses or versions can still compare
 * equal.
 */
package org.welrorio.core.messages;

import java.util.Objects;

import org.welrorio.core.Message;
import org.welrorio.core.id.EndPointID;

public class MessageImpl implements Message {

	private static final long serialVersionUID = 1L;
	
	private EndPointID sender;
	private EndPointID receiver;
	private EndPointID replyTo;
	private String version;	
		
	/**
	 * Both constructors pass through here, so a new message always starts at version "0.1" until
	 * setVersion changes it.
	 */
	public MessageImpl() {
		setVersion("0.1");
	}
	
	public MessageImpl(EndPointID sender, EndPointID receiver) {
		this();
		this.sender = sender;
		this.receiver = receiver;
	}
	
	@Override
	public EndPointID getSender() {
		return sender;
	}

	@Override
	public EndPointID getReceiver() {
		return receiver;
	}

	@Override
	public void setReceiver(EndPointID receiverEPID) {
		receiver = receiverEPID;
	}
	
	@Override
	public void setSender(EndPointID senderEPID) {
		sender = senderEPID;
	}

	@Override
	public void setReplyTo(EndPointID _replyTo) {
		this.replyTo = _replyTo;		
	}
	
	@Override
	public EndPointID getReplyTo() {
		// If replyTo was not explicitly set just use sender
		if (replyTo == null)
			return sender;
		return replyTo;
	}
	
	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}
		// Any subclass passes this check, so a CommittedMessage and a CancelCommitmentsMessage
		// with the same addresses are equal; fields added by subclasses are not compared.
		if ( !(obj instanceof MessageImpl) ) {
			return false;
		}

		// Compare senders
		EndPointID objSender = ((Message)obj).getSender();
		if ((sender == null) && (objSender != null)) {
			return false;
		}
		if ((sender != null) && !(sender.equals(objSender))) {
			return false;
		}

		// Compare receivers
		EndPointID objReceiver = ((Message)obj).getReceiver();
		if ((receiver == null) && (objReceiver != null)) {
			return false;
		}
		if ((receiver != null) && !(receiver.equals(objReceiver))) {
			return false;
		}

		// Compare replyTo
		EndPointID objReplyTo = ((Message)obj).getReplyTo();
		// Uses the effective reply address on both sides: a message with replyTo unset and sender
		// S equals one whose replyTo was set explicitly to S, and hashCode gives both the same
		// value.
		if ((getReplyTo() == null) && (objReplyTo != null)) {
			return false;
		}
		if ((getReplyTo() != null) && !(getReplyTo().equals(objReplyTo))) {
			return false;
		}
		
		return true;
	}

	/**
	 * Built from what equals compares: sender, receiver and the effective replyTo.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(sender, receiver, getReplyTo());
	}

	@Override
	public String toString() {	
		return getClass().getSimpleName() + " :: version =" + version + " sender = " + getSender() + " receiver = " + getReceiver();
	}

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public void setVersion(String version) {
		this.version = version;
	}
}
