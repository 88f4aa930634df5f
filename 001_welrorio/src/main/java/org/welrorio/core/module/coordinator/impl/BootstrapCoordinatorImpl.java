/*
 * Runs the commitment round of one interaction for a coordinator. start asks the first subscriber
 * of each role, handleMessage takes commitments, rejections and undeliverable requests, and a
 * timer task per request treats silence as a rejection. The candidate queues, the chosen and
 * committed maps and the two end flags are shared state, and start, handleMessage and every timer
 * task hold this object's lock while touching them. At most one of complete or fail ends the
 * round; either one cancels the timer and calls back into the coordinator.
 */
package org.welrorio.core.module.coordinator.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;
import org.welrorio.core.InteractionModel;
import org.welrorio.core.Message;
import org.welrorio.core.Role;
import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.factory.OKFactory;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.messages.CommitmentRequestMessage;
import org.welrorio.core.messages.CommittedMessage;
import org.welrorio.core.messages.RejectCommitmentMessage;
import org.welrorio.core.messages.UnknownRecipientMessage;
import org.welrorio.core.module.CommunicationLayer;
import org.welrorio.core.module.Coordinator;
import org.welrorio.core.module.Interpreter;
import org.welrorio.core.module.coordinator.BootstrapCoordinator;
import org.welrorio.core.module.interpreter.SubscriptionList;
import org.welrorio.core.module.interpreter.impl.SubscriptionListImpl;

/**
 * Gathers, before an interaction starts, the commitment of one subscribed
 * peer for each role. A peer that rejects, cannot be reached or does not
 * answer in time is replaced by the next subscriber of its role; when a role
 * has none left, the peers that committed are released and the bootstrap
 * fails.
 */
public class BootstrapCoordinatorImpl implements BootstrapCoordinator {

	private static final Logger logger = Logger.getLogger(BootstrapCoordinatorImpl.class);

	/** How long a peer may take to answer a commitment request, in milliseconds. */
	private static final long COMMITMENT_TIMEOUT = 10000;

	private final CommunicationLayer commLayer;

	private final Coordinator coordinator;

	private final OKFactory factory;

	/** The subscribers of each role not asked yet. */
	private final Map<Role, Queue<SubscriptionSpec>> candidates = new LinkedHashMap<Role, Queue<SubscriptionSpec>>();

	/** The subscriber asked for each role. */
	private final Map<Role, SubscriptionSpec> chosen = new HashMap<Role, SubscriptionSpec>();

	/** The roles whose chosen subscriber has committed. */
	private final Map<Role, EndPointID> committed = new HashMap<Role, EndPointID>();

	/**
	 * A daemon thread, so pending timeouts never keep the JVM running. complete and fail cancel
	 * it, which drops every timeout still scheduled.
	 */
	private final Timer timer = new Timer(true);

	/**
	 * completed and failed are final: once either is set, handleMessage and the timeouts do
	 * nothing more.
	 */
	private boolean completed = false;

	private boolean failed = false;

	public BootstrapCoordinatorImpl(InteractionModel im, Interpreter interpreter, SubscriptionList negotiators,
			CommunicationLayer commLayer, Coordinator coordinator, OKFactory factory) {
		this.commLayer = commLayer;
		this.coordinator = coordinator;
		this.factory = factory;
		// Each role's subscriptions are copied into a LinkedList that askNext polls from, so
		// working down the list never changes the given SubscriptionList. Roles keep the order
		// getRoles gives, and start asks them in that order.
		for (Role role : negotiators.getRoles())
			candidates.put(role, new LinkedList<SubscriptionSpec>(negotiators.getRoleSubscriptions(role)));
	}

	@Override
	public synchronized void start() {
		// Stops at the first role with no subscriber, because fail has already released the
		// committed peers and told the coordinator. Asking further roles would send requests for
		// an interaction that is over.
		for (Role role : candidates.keySet()) {
			askNext(role);
			if (failed)
				return;
		}
	}

	@Override
	public synchronized void handleMessage(Message message) {
		if (completed || failed)
			return;
		if (message instanceof CommittedMessage) {
			// Only a peer currently chosen for some role counts. A commitment from a peer already
			// replaced, for instance after its timeout, finds no role and is dropped.
			Role role = roleOf(message.getSender());
			if (role == null)
				return;
			committed.put(role, message.getSender());
			// Done when every role has a commitment. With roles A and B, the second distinct role
			// to commit brings the size to 2 and completes. A repeated commitment for the same
			// role only overwrites its entry and does not count twice.
			if (committed.size() == candidates.size())
				complete();
		} else if (message instanceof RejectCommitmentMessage) {
			replace(message.getSender(), ((RejectCommitmentMessage) message).getRejectReason());
		} else if (message instanceof UnknownRecipientMessage) {
			Message undelivered = ((UnknownRecipientMessage) message).getUndeliveredMessage();
			// Only an undelivered commitment request replaces its receiver; other undelivered
			// messages are ignored here.
			if (undelivered instanceof CommitmentRequestMessage)
				replace(undelivered.getReceiver(), "unreachable");
		}
	}

	@Override
	public synchronized boolean isCompleted() {
		return completed;
	}

	private Role roleOf(EndPointID peer) {
		for (Map.Entry<Role, SubscriptionSpec> e : chosen.entrySet())
			if (e.getValue().getSubscriberEPID().equals(peer))
				return e.getKey();
		return null;
	}

	private void replace(EndPointID peer, String reason) {
		Role role = roleOf(peer);
		// A role that has already committed keeps its peer, so a late rejection or an unreachable
		// report cannot unseat it.
		if (role == null || committed.containsKey(role))
			return;
		logger.info("Peer " + peer + " will not play " + role + ": " + reason);
		askNext(role);
	}

	/**
	 * Asks the next subscriber of the role to commit, or fails when there is
	 * none.
	 */
	private void askNext(final Role role) {
		// poll removes the head of the queue, so each queued subscription is asked at most once.
		final SubscriptionSpec spec = candidates.get(role).poll();
		if (spec == null) {
			fail("No peer left for role " + role);
			return;
		}
		chosen.put(role, spec);
		// The request names only this role and this one subscriber.
		Map<Role, List<SubscriptionSpec>> request = new HashMap<Role, List<SubscriptionSpec>>();
		List<SubscriptionSpec> specs = new ArrayList<SubscriptionSpec>();
		specs.add(spec);
		request.put(role, specs);
		commLayer.send(factory.createCommitmentRequestMessage(coordinator.getEndPointID(), spec.getSubscriberEPID(),
				request));
		// Each request gets its own timeout. Example: p1 is asked for role A at 0 s and rejects at
		// 3 s, so p2 is asked. When p1's task fires at 10 s, chosen holds p2's spec and the
		// identity check skips it. At 13 s p2's task replaces p2 if it has not committed.
		timer.schedule(new TimerTask() {
			public void run() {
				synchronized (BootstrapCoordinatorImpl.this) {
					if (chosen.get(role) == spec && !committed.containsKey(role) && !completed && !failed)
						replace(spec.getSubscriberEPID(), "no answer");
				}
			}
		}, COMMITMENT_TIMEOUT);
	}

	private void complete() {
		completed = true;
		timer.cancel();
		// participants holds one chosen spec per role, in candidates order. Every subscribed end
		// point gets the configuration before the coordinator is told.
		SubscriptionList participants = new SubscriptionListImpl();
		for (Role role : candidates.keySet())
			participants.addSubscription(role, chosen.get(role));
		for (EndPointID peer : participants.getSetOfSubscribedEPID())
			commLayer.send(factory.createInteractionConfigurationMessage(coordinator.getEndPointID(), peer,
					participants));
		coordinator.bootstrapCompleted(participants);
	}

	private void fail(String reason) {
		failed = true;
		timer.cancel();
		// Only peers that committed hold a commitment to release. Peers still being asked, or
		// never reached, get nothing.
		for (EndPointID peer : committed.values())
			commLayer.send(factory.createCancelCommitmentsMessage(coordinator.getEndPointID(), peer, peer));
		coordinator.bootstrapFailed(reason);
	}
}
