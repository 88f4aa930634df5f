/*
 * Carries the query of a request for OKCs; the request, sender and receiver ids go to the parent
 * constructor, and only the query is held here.
 */
package org.welrorio.core.messages.discovery.requests;

import org.welrorio.core.Query;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.RequestID;
import org.welrorio.core.messages.discovery.DiscoveryRequestMessage;

/**
 * Asks the discovery service for the OKCs that match a query.
 */
public class RequestOKCMessage extends DiscoveryRequestMessage {

	private static final long serialVersionUID = 1L;

	private Query query;

	/**
	 * The query stays null until setQuery supplies one.
	 */
	public RequestOKCMessage() {
	}

	public RequestOKCMessage(RequestID requestID, EndPointID sender, EndPointID receiver, Query query) {
		super(requestID, sender, receiver);
		this.query = query;
	}

	public Query getQuery() {
		return query;
	}

	public void setQuery(Query query) {
		this.query = query;
	}
}
