/*
 * Holds a reputation request naming one Activity and a set of users whose reputations for it are
 * wanted, on top of the request id, sender and receiver kept by the superclass.
 */
package org.welrorio.core.messages.simple_reputation.requests;

import java.util.Set;

import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.RequestID;
import org.welrorio.core.id.UserID;
import org.welrorio.core.messages.simple_reputation.ReputationRequestMessage;
import org.welrorio.core.module.simple_reputation.Activity;

/**
 * 
 * A message that requests the reputations of a set of users for an activity
 */
public class RequestActivityReputationsOfUsersMessage extends
		ReputationRequestMessage {

	private static final long serialVersionUID = 1L;
	private Activity activity;
	private Set<UserID> userIDs;
	
	
	/**
	 * The no-argument constructor and the get/set pairs let bean-style encoders rebuild the
	 * message; the pair named ActivityID carries the whole Activity.
	 */
	public RequestActivityReputationsOfUsersMessage() {}

	public void setUserIDs(Set<UserID> userIDs) {
		this.userIDs = userIDs;
	}

	public void setActivityID(Activity activity) {
		this.activity = activity;
	}
	
	public RequestActivityReputationsOfUsersMessage(RequestID requestID,
			EndPointID sender, EndPointID receiver, Set<UserID> userIDs,
			Activity activity) {
		super(requestID, sender, receiver);
		this.activity = activity;
		this.userIDs = userIDs;
	}

	public Activity getActivityID() {
		return activity;
	}

	public Set<UserID> getUserIDs() {
		return this.userIDs;
	}

}
