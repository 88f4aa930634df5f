package org.welrorio.core.messages;

import org.welrorio.core.id.EndPointID;

/**
 * This message cancels earlier given commitments of role instances.
 *
 */
public class CancelCommitmentsMessage extends MessageImpl {

	private static final long serialVersionUID = 1L;

	/**
	 * Endpoint of the wrapper whose role instance commitments are cancelled; null until set.
	 */
	private EndPointID wrapperEPID;
	
	public EndPointID getWrapperEPID() {
		return wrapperEPID;
	}

	public void setWrapperEPID(EndPointID epid) {
		this.wrapperEPID = epid;
	}
}
