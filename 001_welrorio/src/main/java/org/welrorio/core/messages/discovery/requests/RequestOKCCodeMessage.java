/*
 * Discovery request that names an OkcID alongside the inherited request ID, sender and receiver.
 */
package org.welrorio.core.messages.discovery.requests;

import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.OkcID;
import org.welrorio.core.id.RequestID;
import org.welrorio.core.messages.discovery.DiscoveryRequestMessage;

public class RequestOKCCodeMessage extends DiscoveryRequestMessage {
	private static final long serialVersionUID = 1L;
	/**
	 * The field has no access modifier, so other classes in this package can read or replace it
	 * without going through the setter.
	 */
	OkcID okcid;
	
	public RequestOKCCodeMessage() {
		
	}
	public RequestOKCCodeMessage(RequestID requestID, EndPointID sender, EndPointID receiver, OkcID okcid) {
		super(requestID, sender, receiver);
		this.okcid = okcid;
	}
	public OkcID getOkcid() {
		return okcid;
	}
	public void setOkcid(OkcID okcid) {
		this.okcid = okcid;
	}
}
