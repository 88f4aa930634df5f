/*
 * Discovery request carrying a SubscriptionSpec in addition to the inherited request ID, sender
 * and receiver.
 */
package org.welrorio.core.messages.discovery.requests;

import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.RequestID;
import org.welrorio.core.messages.discovery.DiscoveryRequestMessage;

public class RequestSubscribeToRoleMessage extends DiscoveryRequestMessage {
	private static final long serialVersionUID = 1L;
	private SubscriptionSpec subSpec;
	
	/**
	 * Leaves subSpec null until setSubSpec is called.
	 */
	public RequestSubscribeToRoleMessage() {
		
	}
	
	/**
	 * The spec reference is stored directly, not copied.
	 */
	public RequestSubscribeToRoleMessage(RequestID requestID, EndPointID sender, EndPointID receiver, SubscriptionSpec subSpec) {
		super(requestID, sender, receiver);
		this.subSpec = subSpec;
	}

	public SubscriptionSpec getSubSpec() {
		return subSpec;
	}

	public void setSubSpec(SubscriptionSpec subSpec) {
		this.subSpec = subSpec;
	}
}
