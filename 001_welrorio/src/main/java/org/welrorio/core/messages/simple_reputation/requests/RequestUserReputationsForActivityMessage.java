/*
 * Holds a reputation request for every user's reputation on one Activity; the superclass keeps the
 * request id, sender and receiver, and this class adds only the activity.
 */
package org.welrorio.core.messages.simple_reputation.requests;

import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.RequestID;
import org.welrorio.core.messages.simple_reputation.ReputationRequestMessage;
import org.welrorio.core.module.simple_reputation.Activity;

/**
 * 
 * A message that requests all user reputations for an activity
 */
public class RequestUserReputationsForActivityMessage extends
		ReputationRequestMessage {

	private static final long serialVersionUID = 3914151318698673640L;
	private Activity activity;

	/**
	 * Empty constructor for bean-style decoding, leaving activity null until setActivityID is
	 * called.
	 */
	public RequestUserReputationsForActivityMessage() {}
	
	public RequestUserReputationsForActivityMessage(RequestID requestID,
			EndPointID sender, EndPointID receiver, 
			Activity activity) {
		super(requestID, sender, receiver
		);
		this.activity = activity;
	}

	public Activity getActivityID() {
		return activity;
	}

	public void setActivityID(Activity activity) {
		this.activity = activity;
	}

}
