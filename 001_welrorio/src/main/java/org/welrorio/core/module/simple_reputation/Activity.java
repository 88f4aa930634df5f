package org.welrorio.core.module.simple_reputation;

import java.io.Serializable;

import org.welrorio.core.id.ActivityID;

/**
 * An activity that users rate, identified by an ActivityID.
 */
public class Activity implements Serializable {

	private static final long serialVersionUID = 1L;

	private ActivityID activityID;

	public Activity(ActivityID activityID) {
		this.activityID = activityID;
	}

	public ActivityID getActivityID() {
		return activityID;
	}

	/**
	 * Two activities are equal when their ActivityIDs are.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof Activity && activityID.equals(((Activity) obj).activityID);
	}

	@Override
	public int hashCode() {
		return activityID.hashCode();
	}

	@Override
	public String toString() {
		return "Activity " + activityID;
	}
}
