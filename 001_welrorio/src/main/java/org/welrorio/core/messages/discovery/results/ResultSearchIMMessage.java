package org.welrorio.core.messages.discovery.results;

import java.util.Set;

import org.welrorio.core.InteractionModel;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.RequestID;
import org.welrorio.core.messages.discovery.DiscoveryResultMessage;

/**
 * Represents an answer that includes all the instances of interaction models 
 * that are returned for a {@link org.welrorio.core.messages.discovery.requests.RequestSearchIMMessage}
 * that is sent to the DiscoveryModule.
 * 
 */
public class ResultSearchIMMessage extends DiscoveryResultMessage {

	private static final long serialVersionUID = 1L;
	
	private Set<InteractionModel> ims;
	
	/**
	 * Constructor for serialization
	 */
	public ResultSearchIMMessage() {}

	/**
	 * Constructor
	 * @param senderID the sender id of this message
	 * @param receiverID the receiver id of this message
	 * @param ims the set of instances of {@link InteractionModel}
	 * @param requestID ID of the corresponding request
	 */
	public ResultSearchIMMessage(EndPointID senderID, 
			EndPointID receiverID, 
			Set<InteractionModel> ims,
			RequestID requestID) {
		super(requestID,
			senderID,
			receiverID);
		this.ims = ims;
	}

	/**
	 * @return a set of InteractionModels matching the query of a {@link org.welrorio.core.messages.discovery.requests.RequestSearchIMMessage} 
	 */
	public Set<InteractionModel> getIms() {
		return ims;
	}

	/**
	 * @param ims a set of InteractionModels matching the query of a {@link org.welrorio.core.messages.discovery.requests.RequestSearchIMMessage} 
	 */
	public void setIms(Set<InteractionModel> ims) {
		this.ims = ims;
	}

	
}
