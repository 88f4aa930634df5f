package org.welrorio.core.module.simple_reputation;

import java.io.Serializable;

import org.welrorio.core.id.UserID;

/**
 * One user's rating of an activity.
 */
public class IndividualRating implements Serializable {

	private static final long serialVersionUID = 1L;

	/** the user whose reputation for the activity this rating counts towards */
	private UserID userID;
	private Activity activity;
	private double value;

	public IndividualRating(UserID userID, Activity activity, double value) {
		this.userID = userID;
		this.activity = activity;
		this.value = value;
	}

	public UserID getUserID() {
		return userID;
	}

	public Activity getActivity() {
		return activity;
	}

	public double getValue() {
		return value;
	}
}
