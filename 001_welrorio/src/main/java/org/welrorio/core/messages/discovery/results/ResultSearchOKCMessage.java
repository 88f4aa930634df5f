package org.welrorio.core.messages.discovery.results;

import java.util.Set;

import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.RequestID;
import org.welrorio.core.messages.discovery.DiscoveryResultMessage;

/**
 * 
 * Represents an answer that includes OKCDescriptions for a {@link org.welrorio.core.messages.discovery.requests.RequestSearchOKCMessage}
 */
public class ResultSearchOKCMessage extends DiscoveryResultMessage {

	private static final long serialVersionUID = 1L;

	// The set of OKCDescription
	private Set<OKCDescription> okcResultList;

	/**
	 * Constructor for serialization
	 */
	public ResultSearchOKCMessage() {
	}

	/**
	 * Constructor
	 * 
	 * @param sender
	 *            the sender id of this message
	 * @param receiver
	 *            the receiver id of this message
	 * @param okcs
	 *            a set of {@link OKCDescription} of every OKC matching the
	 *            given query
	 * @param requestID
	 *            the request ID
	 */
	public ResultSearchOKCMessage(EndPointID sender, EndPointID receiver, Set<OKCDescription> okcs, RequestID requestID) {
		super(requestID, sender, receiver);

		this.okcResultList = okcs;
	}

	/**
	 * @param okcs
	 *            a set of {@link OKCDescription} of every OKC matching the
	 *            given query
	 */
	public void setOkcResultList(Set<OKCDescription> okcs) {
		this.okcResultList = okcs;
	}

	/**
	 * @return a set of {@link OKCDescription} of every OKC matching the given
	 *         query
	 */
	public Set<OKCDescription> getOkcResultList() {
		return this.okcResultList;
	}

	@Override
	public String toString() {
		return super.toString() + " okcs = " + okcResultList;
	}

}
