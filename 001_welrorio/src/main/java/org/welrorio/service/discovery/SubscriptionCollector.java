package org.welrorio.service.discovery;

import discovery.DiscoveryServiceException;
import discovery.InsertListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.log4j.Logger;
import org.welrorio.core.EndPointPoller;
import org.welrorio.core.InteractionModel;
import org.welrorio.core.Message;
import org.welrorio.core.Role;
import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.factory.OKFactory;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.InteractionModelID;
import org.welrorio.core.impl.PeriodicEndPointPollTask;
import org.welrorio.core.messages.IsAliveRespMessage;
import org.welrorio.core.messages.StartInteractionMessage;
import org.welrorio.core.messages.UnknownRecipientMessage;
import org.welrorio.core.module.CommunicationLayer;
import org.welrorio.core.module.Refiner;
import org.welrorio.core.module.interpreter.SubscriptionList;
import org.welrorio.core.module.interpreter.impl.SubscriptionListImpl;
import org.welrorio.core.service.OKDiscoveryService;

public class SubscriptionCollector implements InsertListener, EndPointPoller {

	private static final Logger LOG = Logger.getLogger(SubscriptionCollector.class.getName());

	private static final int MAX_RESEND_START_IM = 2;

	// the IM currently published... to match subscriptions
	private ConcurrentHashMap<InteractionModelID, InteractionModel> idToInteraction;

	private Map<InteractionModel, Map<Role, Queue<SubscriptionSpec>>> subscribers;

	private OKDiscoveryService discovery;

	private CommunicationLayer comm;

	private Refiner queryExpander;
	
	private OKFactory okFactory;

	private EndPointID endPointID;

	/**
	 * Table containing a Timer object for each subscription, in order to track subscriber reachability
	 */
	private Map <SubscriptionSpec, Timer> timers;
	
	/**
	 * Timer running the periodic polling of the subscribers
	 */
	Timer timer;
	/**
	 * (seconds)
	 */
	private int pingInterval;

	public SubscriptionCollector(OKDiscoveryService okDisco, CommunicationLayer comm, Refiner refiner, OKFactory okFactory, int pingInterval) {
		super();
		this.discovery = okDisco;
		this.comm = comm;
		this.idToInteraction = new ConcurrentHashMap<InteractionModelID, InteractionModel>();
		this.subscribers = new ConcurrentHashMap<InteractionModel, Map<Role, Queue<SubscriptionSpec>>>();
		this.comm = comm;
		this.queryExpander = refiner;
		this.okFactory = okFactory;
		this.pingInterval = pingInterval;
		
		timers = new ConcurrentHashMap <SubscriptionSpec, Timer>();
		
		timer = new Timer();

		PeriodicEndPointPollTask task = new PeriodicEndPointPollTask(this);
		// The period is pingInterval seconds in milliseconds, and the first poll runs immediately.
		// Timer rejects a period of zero or less, so pingInterval must be positive.
		timer.scheduleAtFixedRate(task , 0, pingInterval * 1000);
	}

	/**
	 * Subscription TimeOut class for a single Subscription
	 */
	protected class SubscriptionTimeoutTask extends TimerTask {

		private SubscriptionSpec subscriptionToCheck;
		private Collection <SubscriptionSpec> allSubscriptions;

		/**
		 * @param subscription
		 * @param subscriptions
		 */
		SubscriptionTimeoutTask(SubscriptionSpec subscription, Collection <SubscriptionSpec> subscriptions) {
			subscriptionToCheck = subscription;
			allSubscriptions = subscriptions;
		}

		/**
		 * Called when subscription expires. Subscription is removed
		 */
		public void run() {
			LOG.debug ("Checking expiry of subscription with EPID : " + subscriptionToCheck.getSubscriberEPID());
			LOG.debug ("List of subscriptions for role " + subscriptionToCheck.getSubscribedRole().getRoleName() 
					+ " BEFORE removal of stale ones : " + allSubscriptions);
			// The role queue is a ConcurrentLinkedQueue, so removal here is tolerated while
			// another thread iterates it.
			allSubscriptions.remove(subscriptionToCheck);
			comm.unregisterHandler(subscriptionToCheck.getSubscriberEPID());
			LOG.debug ("List of subscriptions for role " + subscriptionToCheck.getSubscribedRole().getRoleName()  
					+ " AFTER removal of stale ones : " + allSubscriptions);
		}
	}

	/**
	 * For each subscription, this arms a pingInterval-second removal timer and then sends an
	 * is-alive request. A reply cancels the timer and keeps the subscription. The timer is stored
	 * before sending so that a fast reply finds it in the map.
	 */
	public void updateLocalEndPointsReferences() {

		// loops through the enitre subscriber DB of the subscription collector instance 
		Iterator <Map<Role, Queue<SubscriptionSpec>>> rolesToSubscriptionsMapIterator = subscribers.values().iterator();
		while ( rolesToSubscriptionsMapIterator.hasNext() ) {
			
			// retrieves all roles subscribed to the current IM
			Iterator <Queue<SubscriptionSpec>> subscriptionsForRoleQueueIterator = rolesToSubscriptionsMapIterator.next().values().iterator();
			
			while ( subscriptionsForRoleQueueIterator.hasNext() ) {
				
				// retrieves all Subscription Specs registered for the current role
				Queue <SubscriptionSpec> allSubscriptionsForRole = subscriptionsForRoleQueueIterator.next();
				Iterator <SubscriptionSpec> allSubscriptionsForRoleIterator = allSubscriptionsForRole.iterator() ;
				
				Message msg = null;
				while ( allSubscriptionsForRoleIterator.hasNext() ) {
					SubscriptionSpec currentSubscription = allSubscriptionsForRoleIterator.next() ;
					
					// sets a tiemout to remove the subscription if no response is obtained
					
					LOG.debug ("PING : Setting a SubscriptionTimeoutTask for subscription with EPID : " + 
							currentSubscription.getSubscriberEPID()
							+ " to expire after : " + pingInterval + " seconds");
					Timer replyTimeoutForSubscription = new Timer();
					SubscriptionTimeoutTask replyTimeoutForSubscriptionTask = new SubscriptionTimeoutTask (currentSubscription, allSubscriptionsForRole ) {
						public void run() {
							super.run();
							// no reply came: ending the timer ends its thread
							replyTimeoutForSubscription.cancel();
						}
					};
					replyTimeoutForSubscription.schedule (replyTimeoutForSubscriptionTask, pingInterval * 1000);
					
					//put the newly generated timer in the map for the subscriptions

					timers.put(currentSubscription, replyTimeoutForSubscription);
					
					// sends a is_alive_req to discover if the end point is still running
					LOG.debug ("PING : Sending IsAliveReqMessage for " + currentSubscription.getSubscriberEPID());
					msg = okFactory.createIsAliveReqMessage(endPointID, currentSubscription.getSubscriberEPID());
					comm.send(msg);
				}			
					
			}
			
		}
	}

	private void newSubscription(SubscriptionSpec subscription) {

		InteractionModelID interactionModelID = subscription.getSubscribedIMID();

		InteractionModel im = idToInteraction.get(interactionModelID);
		LOG.debug("InteractionModel im = " + im);
		
		EndPointID subscriberEndpointID = subscription.getSubscriberEPID();
		
		Role role = subscription.getSubscribedRole();


		for (int i = 0; i < 10 && im == null; i++) {

			// Now try to find the Intraction Model anywhere in the network.
			try {
				im = (InteractionModel) discovery.retrieve(interactionModelID);
			} catch (DiscoveryServiceException e1) {
				e1.printStackTrace();
			}

			try {
				// it may have been published just before the
				// subscription was published
				if (im == null) {
					LOG.warn("Searching for IM:" + interactionModelID);
					// The backoff is 500*i*i ms: 0, 500, 2000, ... up to 40500 ms at i=9. Ten
					// failed tries sleep 142.5 s in total, blocking the caller of newItem.
					Thread.sleep(500 * i * i);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

		if (im == null) {
			LOG.warn("Interaction with id " + interactionModelID
					+ " cannot be found, ignoring subscription by "
					+ subscription.getSubscriberEPID());
			return;
		}
		// A concurrent subscription may register another instance for the same ID. Keeping the
		// first one makes every subscriber share one IM object, which is both the key into
		// subscribers and the lock below.
		synchronized (idToInteraction) {
			// keep an already registered IM for this id,
			// otherwise register the found one
			if (idToInteraction.get(interactionModelID) != null) {
				im = idToInteraction.get(interactionModelID);
			} else {
				idToInteraction.put(interactionModelID, im);
			}
		}

		// The per-IM and per-role containers are created and filled while holding the IM's lock,
		// so two subscriptions to the same IM run this block one at a time.
		synchronized (im) {
			Map<Role, Queue<SubscriptionSpec>> allSubscriptionsToIM = subscribers.get(im);
			if (allSubscriptionsToIM == null) {
				LOG.debug("allSubscriptionsToIM BEFORE = NULL");
				allSubscriptionsToIM = new ConcurrentHashMap<Role, Queue<SubscriptionSpec>>();
				subscribers.put(im, allSubscriptionsToIM);
			} else {
				LOG.debug("allSubscriptionsToIM BEFORE = " + allSubscriptionsToIM.values());
			}
			LOG.debug("allSubscriptionsToIM AFTER = " + allSubscriptionsToIM.values());

			Queue<SubscriptionSpec> allSubscriptionsToRole = allSubscriptionsToIM.get(role);
			
			LOG.debug("allSubscriptionsToRole " + role + " BEFORE = " + allSubscriptionsToRole );
			
			if (allSubscriptionsToRole == null) {
				allSubscriptionsToRole = new ConcurrentLinkedQueue<SubscriptionSpec>();
				allSubscriptionsToIM.put(role, allSubscriptionsToRole);
			}
			
			// adds the subscription itself to the data structure storing all subscriptions for the specified role...
			if (!allSubscriptionsToRole.contains(subscription)) {
				allSubscriptionsToRole.add(subscription);
				
				// the subscription is inserted for the first time 
				// => we set a timeout to handle REG expiry
				
				LOG.debug ("NEW SUBSCRIPTION : Setting a SubscriptionTimeoutTask for " + 
						subscription.getSubscriberEPID()
						+ " to expire AT : " + subscription.getExpiryDate());
				Timer expiryTimeoutForSubscription = new Timer();
				SubscriptionTimeoutTask expiryTimeoutForSubscriptionTask = new SubscriptionTimeoutTask (subscription, allSubscriptionsToRole );
				// With a Date argument, an expiry date already in the past runs the removal at
				// once. Each subscription gets its own Timer and thread.
				expiryTimeoutForSubscription.schedule (expiryTimeoutForSubscriptionTask, subscription.getExpiryDate());
			} 
			
			LOG.debug("allSubscriptionsToRole AFTER = " + allSubscriptionsToRole );
			LOG.debug("allSubscriptionsToIM FINAL = " + allSubscriptionsToIM.values());

			// now check if all roles are covered and instantiate a new coordinator
			Set<String> keywordSet = subscription.getDescription().splitTermsAsSet();
			Set<String> expandedKeywords = queryExpander.expandKeywordSet(keywordSet);

			// Filters here only the subscriptions that match the current subscriptions expanded keyword set
			Map <Role,Queue<SubscriptionSpec>> filteredSubscriptionsToIM = filterSubscriptionList(allSubscriptionsToIM, expandedKeywords);
			LOG.debug("filteredSubscriptionsToIM.values() = "+filteredSubscriptionsToIM.values());
			LOG.debug("im.checkReady(filteredSubscriptionsToIM) = "+im.checkReady (filteredSubscriptionsToIM));

			if (im.checkReady(filteredSubscriptionsToIM)) {
				try {
					// The first attempt carries retryCount 0. A failure is only logged, and the
					// subscription stays stored.
					notifyCoordinator(im, createSubscriptionListFromFileteredRoleMap (filteredSubscriptionsToIM), 0);
				} catch (Exception e) {
					e.printStackTrace();
					LOG.warn(e.toString());
				}
			}
		}
	}

	/**
	 * This builds a new map of fresh LinkedLists, so the result does not share the live queues.
	 * Every role is present, even when its list ends up empty.
	 */
	private Map <Role,Queue<SubscriptionSpec>> filterSubscriptionList(Map <Role,Queue<SubscriptionSpec>> initialSubscriptionList, Set<String> newSubscriptionExpandedKeywordList) {

		Map<Role, Queue<SubscriptionSpec>> filteredSubscriptions = new HashMap <Role,Queue<SubscriptionSpec>>();

		Set <Role> allRoles = initialSubscriptionList.keySet();
		for ( Role currentRole : allRoles) {
			Queue <SubscriptionSpec> roleSubscriptions = new LinkedList<SubscriptionSpec>();
			filteredSubscriptions.put(currentRole, roleSubscriptions);

			for (SubscriptionSpec currentSubscription : initialSubscriptionList.get(currentRole)) {
				Set <String> currentKeywords = currentSubscription.getDescription().splitTermsAsSet();
				if ( isCompatibleSubset(currentKeywords, newSubscriptionExpandedKeywordList) ) {
					roleSubscriptions.add(currentSubscription);
				}
			}
		}

		return filteredSubscriptions;
	}
	
	/**
	 * Checks whether the current candidate subset is compatible with the new subscription keyword set
	 * 
	 * @param candidateSubset, the current set of candidate keywords for a role that is being checked for compatibility
	 * @param superset, the expanded set of candidate keywords of the newly injected subscription 
	 * @return currently always true
	 */
	private boolean isCompatibleSubset (Set<String> candidateSubset, Set<String> superset) {
		return true;
	}

	private SubscriptionList createSubscriptionListFromFileteredRoleMap(Map<Role, Queue<SubscriptionSpec>> actors) {		
		SubscriptionList actorListImpl = new SubscriptionListImpl();

		for (Map.Entry<Role, Queue<SubscriptionSpec>> e : actors.entrySet()) {

			// Each role's queue is copied into a Vector for the SubscriptionList.
			Vector<SubscriptionSpec> v = new Vector<SubscriptionSpec>(e.getValue());			 

			actorListImpl.addSubscriptions(e.getKey(), v);
		}

		return actorListImpl;
	}

	/**
	 * @param im
	 * @param subscriptionList
	 * @param retryCount
	 * @throws NoCoordinatorAvailableException 
	 */
	private void notifyCoordinator(InteractionModel im, SubscriptionList subscriptionList, int retryCount) throws NoCoordinatorAvailableException {
		
		LOG.debug("notifyCoordinator :: im.getID() = " + im.getID() + " retryCount = " + retryCount);
		
		// retrieve the coordinator from the Discovery service
		EndPointID coordinator = discovery.getNextCoordinator();
		
		LOG.debug("notifyCoordinator :: got this coordinator from disco :: " + coordinator);

			// now create the StartInteractionMessage
			StartInteractionMessage m = okFactory.createStartInteractionMessage(endPointID, coordinator, im, subscriptionList, retryCount);

			// and send it accross
			comm.send(m);
			LOG.debug("Sent StartInteractionMessage " + m + " to "+coordinator);
	}

	public void newItem(String[] description, String type, Object id) {
		try {
			// Only "ROLE" items are handled. A null type or a non-SubscriptionSpec id surfaces as
			// a RuntimeException and is logged.
			if (type.equals("ROLE")) {
				this.newSubscription((SubscriptionSpec) id);
				SubscriptionSpec subscription = (SubscriptionSpec) id;
				LOG.debug("Received " + subscription);
			}
		} catch (RuntimeException e) {
			LOG.error("Could not parse subscription ", e.fillInStackTrace());
		}
	}

	public EndPointID getEndPointID() {
		return endPointID;
	}

	public void setEndPointID(EndPointID endPointID) {
		this.endPointID = endPointID;
	}

	/**
	 * @param msg
	 */
	public void handleIsAliveRespMessage(IsAliveRespMessage msg) {
		// Only the sender's subscriptions that still have a pending timer are affected.
		// Cancelling stops the removal task, so the subscription survives.
		for (Map.Entry<SubscriptionSpec, Timer> entry : timers.entrySet()) {
			if (entry.getKey().getSubscriberEPID().equals(msg.getSender())) {
				LOG.debug ("About to remove SubscriptionTimeoutTask " + 
						entry.getValue() + " for subscription with EPID : " + msg.getSender() + " - got IsAliveRespMessage");
				// the other end point has replied to is_alive        
				entry.getValue().cancel();
				timers.remove(entry.getKey(), entry.getValue());
			}
		}
	}

	public void handleMessage(Message message) {
	   if(message instanceof IsAliveRespMessage)
	       handleIsAliveRespMessage((IsAliveRespMessage) message);
	   
	   if(message instanceof UnknownRecipientMessage)
	       handleUnknownRecipientMessage((UnknownRecipientMessage) message);
	}

	private void handleUndeliveredStartInteractionMessage(StartInteractionMessage message) {
		int retryCount = message.getRetryCount();
		
		// With MAX_RESEND_START_IM = 2, a bounced message with count 0 is resent once with count
		// 1. A bounce with count 1 reaches 2 and is dropped.
		while (++retryCount < MAX_RESEND_START_IM) {
			LOG.debug("Handling Undelivered StartInteractionMessage - resending effort " + retryCount);
                try {
		// here we retry
		notifyCoordinator(message.getInteractionModel(), message.getActors(), retryCount);
	   } catch (NoCoordinatorAvailableException e) {
		e.printStackTrace();
	   }
		}
		
		
	}

	private void handleUnknownRecipientMessage(UnknownRecipientMessage message) {	   
	   LOG.debug("Got UnknownRecipientMessage : " +message);
	   
	   
	   //Now,we check the unsent message
           if (message.getUndeliveredMessage() instanceof StartInteractionMessage) {
               handleUndeliveredStartInteractionMessage((StartInteractionMessage)message.getUndeliveredMessage());
           }

	}
}
