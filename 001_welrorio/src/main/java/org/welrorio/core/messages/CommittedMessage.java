package org.welrorio.core.messages;

import org.welrorio.core.id.EndPointID;

/**
 * This message is used for signaling a commitment (role instance + epid of its wrapper) for a given 
 * SubscrptionSpec.
 *
 */
public class CommittedMessage extends MessageImpl {

	private static final long serialVersionUID = 1L;

	/**
	 * Endpoint of the wrapper holding the committed role instance; null until set.
	 */
	private EndPointID wrapperEPID;
	
	public EndPointID getWrapperEPID() {
		return wrapperEPID;
	}

	public void setWrapperEPID(EndPointID epid) {
		this.wrapperEPID = epid;
	}
	
}
