package org.welrorio.core.service;

import org.welrorio.core.EndPoint;
import org.welrorio.core.messages.simple_reputation.requests.RequestActivityReputationsOfUsersMessage;
import org.welrorio.core.messages.simple_reputation.requests.RequestRateActivityMessage;
import org.welrorio.core.messages.simple_reputation.requests.RequestRelatedActivitiesMessage;
import org.welrorio.core.messages.simple_reputation.requests.RequestUserReputationsForActivityMessage;

/**
 * Offers a simple reputation service <br>
 * no trust considerations whatsoever
 *
 */
public interface OKSimpleReputationService extends EndPoint {
	/**
	 * triggers computation of activity reputation 
	 * @param message
	 */
	public void handleRequestActivityReputationsOfUsers(RequestActivityReputationsOfUsersMessage message);
	/**
	 * triggers the processing of a new reputation-rating 
	 * @param message
	 */
	public void handleRequestRateActivity(RequestRateActivityMessage message);
	/**
	 * saves the related activities of the CII client
	 * @param message
	 */
	public void handleRequestRelatedActivities(RequestRelatedActivitiesMessage message);
	/**
	 * triggers computation of user reputations <br> 
	 * CII Client requests reputation values for a list of users 
	 * @param message
	 */
	public void handleRequestUserReputationsForActivity(RequestUserReputationsForActivityMessage message);


	
}
