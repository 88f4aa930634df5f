/*
 * Runs a central reputation server that handleMessage feeds by request type. Ratings pile up per
 * activity, and related activities per sender endpoint, in plain HashMaps guarded by the
 * synchronized handlers. Rating and related-activity requests are answered through the
 * communication layer, stamped with this server's endpoint ID. The constructor builds that ID from
 * the layer's address and port plus a unique id read from configuration. Reputation requests
 * compute each user's mean rating and only log it.
 */
package org.welrorio.simplereputation.centralizedserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.welrorio.core.Message;
import org.welrorio.core.factory.OKFactory;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.UserID;
import org.welrorio.core.management.impl.PropertiesConfigurationManager;
import org.welrorio.core.messages.discovery.requests.RequestOKCCodeMessage;
import org.welrorio.core.messages.simple_reputation.requests.RequestActivityReputationsOfUsersMessage;
import org.welrorio.core.messages.simple_reputation.requests.RequestRateActivityMessage;
import org.welrorio.core.messages.simple_reputation.requests.RequestRelatedActivitiesMessage;
import org.welrorio.core.messages.simple_reputation.requests.RequestUserReputationsForActivityMessage;
import org.welrorio.core.messages.simple_reputation.results.ResultRateActivityMessage;
import org.welrorio.core.messages.simple_reputation.results.ResultRelatedActivitiesMessage;
import org.welrorio.core.module.CommunicationLayer;
import org.welrorio.core.module.simple_reputation.Activity;
import org.welrorio.core.module.simple_reputation.IndividualRating;
import org.welrorio.core.service.OKSimpleReputationService;

public class OKSimpleReputationServiceCentralizedImpl implements OKSimpleReputationService 
{

	private static final Logger LOG = Logger.getLogger(OKSimpleReputationServiceCentralizedImpl.class.getName());
	
	protected CommunicationLayer communicationLayer;
	/**
	 * Sender of every reply; setEndPointID may replace it after construction.
	 */
	private EndPointID endPointID;
	/** the ratings kept for each activity */
	private final Map<Activity, List<IndividualRating>> ratings = new HashMap<Activity, List<IndividualRating>>();
	/** the related activities kept for each client */
	private final Map<EndPointID, Set<Activity>> relatedActivities = new HashMap<EndPointID, Set<Activity>>();
	
	public OKSimpleReputationServiceCentralizedImpl(CommunicationLayer commLayer, OKFactory okFactory)
	{
		LOG.info("Creating NEW OKSimpleReputationServiceCentralizedImpl");
		this.communicationLayer = commLayer;

		PropertiesConfigurationManager propertiesConfigurationManager = new PropertiesConfigurationManager();
		propertiesConfigurationManager.init();
		// Integer.parseInt throws NumberFormatException if the property is missing or not a
		// number, which aborts construction.
		int uid = Integer.parseInt(propertiesConfigurationManager.getValue("simpleReputation-bootstrap-uniqueId"));
		this.endPointID = okFactory.createEndPointID(commLayer.getInetAddress(), commLayer.getPortNumber(), uid);
	}
	
	/**
	 * The reputation of each user rated for the activity: the mean of the user's ratings for it.
	 */
	private Map<UserID, Double> reputations(Activity activity) {
		// Not synchronized itself; its callers are the synchronized handlers. Example: user A
		// rated 4 and 2 and user B rated 5 gives {A=3.0, B=5.0}; an activity never rated gives an
		// empty map.
		return ratings.getOrDefault(activity, new ArrayList<IndividualRating>()).stream()
				.collect(Collectors.groupingBy(IndividualRating::getUserID, Collectors.averagingDouble(IndividualRating::getValue)));
	}

	/**
	 * Computes the reputations of the requested users and logs them: no result message carries
	 * reputations, so nothing is sent back.
	 */
	@Override
	public synchronized void handleRequestActivityReputationsOfUsers(
			RequestActivityReputationsOfUsersMessage requestActivityReputationsOfUsersMessage) {
		Map<UserID, Double> reputations = reputations(requestActivityReputationsOfUsersMessage.getActivityID());
		// Drops users that were not asked for; asked-for users with no rating for the activity are
		// simply absent.
		reputations.keySet().retainAll(requestActivityReputationsOfUsersMessage.getUserIDs());
		LOG.info("Reputations for " + requestActivityReputationsOfUsersMessage.getActivityID() + ": " + reputations);
	}

	/**
	 * Empty, and handleMessage has no branch that reaches it.
	 */
	public void handleOKCCodeQuery(RequestOKCCodeMessage requestOKCCodeMessage)
	{
	}
	
	/**
	 * Keeps the rating and sends it back to the client.
	 */
	@Override
	public synchronized void handleRequestRateActivity(
			RequestRateActivityMessage requestRateActivityMessage) {
		IndividualRating rating = requestRateActivityMessage.getRating();
		// The list is created on an activity's first rating; every rating is appended, so a user
		// who rates twice has both values averaged.
		ratings.computeIfAbsent(rating.getActivity(), a -> new ArrayList<IndividualRating>()).add(rating);
		communicationLayer.send(new ResultRateActivityMessage(requestRateActivityMessage.getRequestID(), endPointID,
				requestRateActivityMessage.getSender(), rating));
	}

	/**
	 * Adds the activity to the client's related activities and sends all of them back.
	 */
	@Override
	public synchronized void handleRequestRelatedActivities(
			RequestRelatedActivitiesMessage requestRelatedActivitiesMessage) {
		// Keyed by the sender endpoint, and held in a set, so asking again with the same activity
		// leaves it unchanged.
		Set<Activity> activities = relatedActivities.computeIfAbsent(requestRelatedActivitiesMessage.getSender(), c -> new HashSet<Activity>());
		activities.add(requestRelatedActivitiesMessage.getActivityID());
		// The reply carries a copy, so later additions to the stored set do not change a message
		// already sent.
		communicationLayer.send(new ResultRelatedActivitiesMessage(requestRelatedActivitiesMessage.getRequestID(), endPointID,
				requestRelatedActivitiesMessage.getSender(), new HashSet<Activity>(activities)));
	}

	/**
	 * Computes the reputations of every user rated for the activity and logs them: no result
	 * message carries reputations, so nothing is sent back.
	 */
	@Override
	public synchronized void handleRequestUserReputationsForActivity(
			RequestUserReputationsForActivityMessage requestUserReputationsForActivityMessage) {
		// Same computation as the per-user variant, without narrowing to requested users; an
		// unrated activity logs an empty map.
		LOG.info("Reputations for " + requestUserReputationsForActivityMessage.getActivityID() + ": "
				+ reputations(requestUserReputationsForActivityMessage.getActivityID()));
	}

	@Override
	public EndPointID getEndPointID() 
	{
		return endPointID;
	}
	@Override
	public void setEndPointID(EndPointID endPointID) 
	{
		// Not synchronized; replies built afterwards carry the new ID.
		this.endPointID = endPointID;
	}

	


	@Override
	public void handleMessage(Message message) 
	{
		// Not synchronized itself: each handler it calls takes the lock, and the instanceof checks
		// run in the order shown.
		LOG.debug("Received : "+message);
		
		if (message instanceof RequestActivityReputationsOfUsersMessage)
		{
			RequestActivityReputationsOfUsersMessage requestActivityReputationsOfUsersMessage = (RequestActivityReputationsOfUsersMessage) message;
			handleRequestActivityReputationsOfUsers(requestActivityReputationsOfUsersMessage);
		}
		else if (message instanceof RequestRateActivityMessage)
		{
			RequestRateActivityMessage requestRateActivityMessage = (RequestRateActivityMessage) message;
			handleRequestRateActivity(requestRateActivityMessage);
		}
		else if (message instanceof RequestRelatedActivitiesMessage)
		{
			RequestRelatedActivitiesMessage requestRelatedActivitiesMessage = (RequestRelatedActivitiesMessage) message;
			handleRequestRelatedActivities(requestRelatedActivitiesMessage);
		}
		else if (message instanceof RequestUserReputationsForActivityMessage)
		{
			RequestUserReputationsForActivityMessage requestUserReputationsForActivityMessage = (RequestUserReputationsForActivityMessage) message;
			handleRequestUserReputationsForActivity(requestUserReputationsForActivityMessage);
		}
		else
			throw new IllegalArgumentException("Received unknown message type");
	}
}
