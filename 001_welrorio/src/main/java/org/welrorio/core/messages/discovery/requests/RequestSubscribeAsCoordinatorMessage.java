/*
 * A discovery request that carries only an expiration time besides the request, sender and
 * receiver ids, which the constructor hands to the parent.
 */
package org.welrorio.core.messages.discovery.requests;

import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.RequestID;
import org.welrorio.core.messages.discovery.DiscoveryRequestMessage;

/**
 * Registers its sender with the discovery service as a coordinator.
 */
public class RequestSubscribeAsCoordinatorMessage extends DiscoveryRequestMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored as given, with no unit or range checked here; the no-argument constructor leaves it
	 * at zero.
	 */
	private long expirationTime;

	public RequestSubscribeAsCoordinatorMessage() {
	}

	public RequestSubscribeAsCoordinatorMessage(RequestID requestID, EndPointID sender, EndPointID receiver,
			long expirationTime) {
		super(requestID, sender, receiver);
		this.expirationTime = expirationTime;
	}

	public long getExpirationTime() {
		return expirationTime;
	}

	public void setExpirationTime(long expirationTime) {
		this.expirationTime = expirationTime;
	}
}
