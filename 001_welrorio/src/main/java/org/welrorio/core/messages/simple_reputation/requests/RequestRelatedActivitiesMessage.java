/*
 * Holds a reputation request for the activities related to one Activity, adding that activity to
 * the request id, sender and receiver kept by the superclass.
 */
package org.welrorio.core.messages.simple_reputation.requests;

import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.RequestID;
import org.welrorio.core.messages.simple_reputation.ReputationRequestMessage;
import org.welrorio.core.module.simple_reputation.Activity;

/**
 * 
 * A message that requests related activities for a given activity.
 */
public class RequestRelatedActivitiesMessage extends ReputationRequestMessage {

	private static final long serialVersionUID = 6763860672577598367L;
	private Activity activity;
	
	
	/**
	 * Empty constructor for bean-style decoding; the activity is then set through setActivityID.
	 */
	public RequestRelatedActivitiesMessage() {}

	public void setActivityID(Activity activity) {
		this.activity = activity;
	}
	
	public RequestRelatedActivitiesMessage(RequestID requestID,
			EndPointID sender, EndPointID receiver,
			Activity activity) {
		super(requestID, sender, receiver);
		this.activity = activity;
	}

	public Activity getActivityID() {
		return activity;
	}
}
