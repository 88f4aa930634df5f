/*
 * Discovery request asking for an InteractionModel to be published, with an expiration time and a
 * flag for whether the model should be persisted.
 */
package org.welrorio.core.messages.discovery.requests;

import org.welrorio.core.InteractionModel;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.RequestID;
import org.welrorio.core.messages.discovery.DiscoveryRequestMessage;

public class RequestPublishIMMessage extends DiscoveryRequestMessage {
	private static final long serialVersionUID = 1L;
	/**
	 * Stored exactly as given; this class sets no unit or range, and the value stays 0 when the
	 * empty constructor is used.
	 */
	private long expirationTime;
	private InteractionModel im;
	private boolean persistIM;
	
	public RequestPublishIMMessage() {
		
	}
	
	public RequestPublishIMMessage(RequestID requestID, EndPointID sender, EndPointID receiver, long expirationTime, InteractionModel im, boolean persistIM) {
		super(requestID, sender, receiver);
		this.expirationTime = expirationTime;
		this.im = im;
		this.persistIM = persistIM;
	}

	public long getExpirationTime() {
		return expirationTime;
	}

	public void setExpirationTime(long expirationTime) {
		this.expirationTime = expirationTime;
	}

	public InteractionModel getIm() {
		return im;
	}

	public void setIm(InteractionModel im) {
		this.im = im;
	}

	@Override
	public String toString() {
		// Only the interaction model is added to the inherited text; the expiration time and the
		// persist flag are left out.
		return new StringBuilder(super.toString()).append(" im = ").append(this.getIm()).toString();
	}
	
	public boolean isPersistIM() {
		return persistIM;
	}
	
	public void setPersistIM(boolean persistIM) {
		this.persistIM = persistIM;
	}
}
