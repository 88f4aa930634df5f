/*
 * Carries back the id given to a published item, next to the request, sender and receiver ids that
 * the constructor hands to the parent.
 */
package org.welrorio.core.messages.discovery.results;

import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.ID;
import org.welrorio.core.id.RequestID;
import org.welrorio.core.messages.discovery.DiscoveryResultMessage;

/**
 * Tells the publisher the id under which its item was published.
 */
public class ResultPublishMessage extends DiscoveryResultMessage {

	private static final long serialVersionUID = 1L;

	private ID id;

	/**
	 * Leaves the id null until setId is called.
	 */
	public ResultPublishMessage() {
	}

	public ResultPublishMessage(RequestID requestID, EndPointID sender, EndPointID receiver, ID id) {
		super(requestID, sender, receiver);
		this.id = id;
	}

	public ID getId() {
		return id;
	}

	public void setId(ID id) {
		this.id = id;
	}
}
