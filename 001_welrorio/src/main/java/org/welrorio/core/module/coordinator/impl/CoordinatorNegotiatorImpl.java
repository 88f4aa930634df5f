/*
 * Acts as the long-lived end point that starts interactions. Each StartInteractionMessage gets a
 * new coordinator from the factory, which is counted in running and started on the thread that
 * delivered the message. A coordinator leaves running through interactionFinished, called from
 * whichever thread ends it, so running is guarded by its own lock. Liveness probes are answered,
 * and a discovery result is passed to the subscribe callback.
 */
package org.welrorio.core.module.coordinator.impl;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.welrorio.core.Message;
import org.welrorio.core.factory.OKFactory;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.management.callbacks.SubscribeCallback;
import org.welrorio.core.messages.IsAliveReqMessage;
import org.welrorio.core.messages.StartInteractionMessage;
import org.welrorio.core.messages.discovery.DiscoveryResultMessage;
import org.welrorio.core.module.CommunicationLayer;
import org.welrorio.core.module.Coordinator;
import org.welrorio.core.module.coordinator.CoordinatorNegotiator;
import org.welrorio.core.module.eventTracker.events.SubscriptionReplyEvent;

/**
 * The end point the discovery service knows as a coordinator. For each
 * request to start an interaction it creates a coordinator, which runs it.
 * Whoever creates it registers it with the communication layer.
 */
public class CoordinatorNegotiatorImpl implements CoordinatorNegotiator {

	private static final Logger logger = Logger.getLogger(CoordinatorNegotiatorImpl.class);

	private final CommunicationLayer commLayer;

	private final OKFactory factory;

	private final Set<Coordinator> running = new HashSet<Coordinator>();

	private EndPointID endPointID;

	private SubscribeCallback subscribeCallback;

	public CoordinatorNegotiatorImpl(CommunicationLayer commLayer, OKFactory factory) {
		this.commLayer = commLayer;
		this.factory = factory;
	}

	/**
	 * Told when the discovery service has registered this coordinator.
	 */
	public void setSubscribeCallback(SubscribeCallback subscribeCallback) {
		this.subscribeCallback = subscribeCallback;
	}

	@Override
	public void handleMessage(Message message) {
		if (message instanceof StartInteractionMessage) {
			StartInteractionMessage start = (StartInteractionMessage) message;
			Coordinator coordinator = factory.createCoordinator(this, start.getInteractionModel());
			synchronized (running) {
				// Added before startInteraction because a model that cannot be run calls
				// interactionFinished during that call. If it were added afterwards, the removal
				// would come first and the coordinator would stay counted.
				running.add(coordinator);
			}
			coordinator.startInteraction(start.getActors());
		} else if (message instanceof IsAliveReqMessage) {
			commLayer.send(factory.createIsAliveRespMessage(endPointID, message.getSender()));
		} else if (message instanceof DiscoveryResultMessage) {
			// Without a callback, the discovery result is dropped.
			if (subscribeCallback != null)
				subscribeCallback.handleReply(new SubscriptionReplyEvent());
		} else {
			logger.warn("Unexpected message " + message);
		}
	}

	@Override
	public int nrOfRunningInteractions() {
		synchronized (running) {
			// The count includes coordinators still gathering commitments, not only those running
			// the model.
			return running.size();
		}
	}

	@Override
	public void interactionFinished(Coordinator coordinator) {
		synchronized (running) {
			running.remove(coordinator);
		}
	}

	@Override
	public EndPointID getEndPointID() {
		return endPointID;
	}

	@Override
	public void setEndPointID(EndPointID endPointID) {
		this.endPointID = endPointID;
	}
}
