/*
 * Drives BootstrapCoordinatorImpl with stub collaborators that record what it does: the
 * communication layer stub keeps every sent message in sent, and the coordinator stub stores the
 * participants from bootstrapCompleted or the reason from bootstrapFailed. bootstrap() subscribes
 * one greeter and the given responders and starts the bootstrap; the tests then feed replies to
 * handleMessage by hand and inspect what was sent, grouped by message type, through receivers().
 * The tests check that a rejecting responder is replaced by the next subscriber of its role, and
 * that when a role runs out of subscribers the peers that already committed are sent cancel
 * messages and the bootstrap fails.
 */
package org.welrorio.core.module.coordinator.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.welrorio.core.EndPoint;
import org.welrorio.core.Message;
import org.welrorio.core.Role;
import org.welrorio.core.factory.impl.OKFactoryImpl;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.impl.InteractionModelIDImpl;
import org.welrorio.core.management.OKManager;
import org.welrorio.core.messages.CancelCommitmentsMessage;
import org.welrorio.core.messages.CommitmentRequestMessage;
import org.welrorio.core.messages.InteractionConfigurationMessage;
import org.welrorio.core.module.CommunicationLayer;
import org.welrorio.core.module.Coordinator;
import org.welrorio.core.module.interpreter.SubscriptionList;
import org.welrorio.core.module.interpreter.impl.SubscriptionListImpl;

public class BootstrapCoordinatorImplTest {

	private final OKFactoryImpl factory = new OKFactoryImpl();
	private final List<Message> sent = new ArrayList<Message>();
	private SubscriptionList participants;
	private String failure;
	private final EndPointID coordinatorID = factory.createEndPointID();
	private final EndPointID greeter = factory.createEndPointID();
	private final EndPointID responderA = factory.createEndPointID();
	private final EndPointID responderB = factory.createEndPointID();

	/**
	 * send appends on the calling thread, so sent holds messages in sending order as soon as
	 * handleMessage returns; the other members do nothing or return 0 or null.
	 */
	private final CommunicationLayer comm = new CommunicationLayer() {
		public void send(Message m) { sent.add(m); }
		public void registerHandler(EndPoint h) {}
		public void unregisterHandler(EndPointID id) {}
		public int getPortNumber() { return 0; }
		public InetAddress getInetAddress() { return null; }
		public void init() {}
		public void setManager(OKManager m) {}
	};

	/**
	 * Its id, coordinatorID, is the receiver of every reply the tests build.
	 */
	private final Coordinator coordinator = new Coordinator() {
		public void startInteraction(SubscriptionList actors) {}
		public void bootstrapCompleted(SubscriptionList p) { participants = p; }
		public void bootstrapFailed(String reason) { failure = reason; }
		public void handleMessage(Message m) {}
		public EndPointID getEndPointID() { return coordinatorID; }
		public void setEndPointID(EndPointID id) {}
	};

	private BootstrapCoordinatorImpl bootstrap(EndPointID... responders) {
		SubscriptionList actors = new SubscriptionListImpl();
		// Responders are added in argument order, and the first test relies on A being asked
		// before B.
		actors.addSubscription(new Role("peerGreeter"), spec("peerGreeter", greeter));
		for (EndPointID responder : responders)
			actors.addSubscription(new Role("peerResponder"), spec("peerResponder", responder));
		// The same factory that builds the subscriptions also builds the replies the tests feed
		// in.
		BootstrapCoordinatorImpl b = new BootstrapCoordinatorImpl(null, null, actors, comm, coordinator, factory);
		b.start();
		return b;
	}

	private org.welrorio.core.SubscriptionSpec spec(String role, EndPointID peer) {
		// Each spec names its role, the interaction model "im" and the subscribing peer; the other
		// arguments are left null or false.
		return factory.createSubscriptionSpec(1, new Role(role), null, new InteractionModelIDImpl("im"), null, false, null,
				null, peer, false);
	}

	/**
	 * Keeps duplicates and sending order, so the size of the result counts messages, not distinct
	 * peers.
	 */
	private List<EndPointID> receivers(Class<?> type) {
		List<EndPointID> r = new ArrayList<EndPointID>();
		for (Message m : sent)
			if (type.isInstance(m))
				r.add(m.getReceiver());
		return r;
	}

	@Test
	public void aRejectingPeerIsReplacedByTheNextSubscriberOfItsRole() {
		BootstrapCoordinatorImpl b = bootstrap(responderA, responderB);
		b.handleMessage(factory.createCommittedMessage(greeter, coordinatorID, greeter));
		b.handleMessage(factory.createRejectCommitmentMessage(responderA, coordinatorID, "busy"));
		// A rejection alone does not finish the bootstrap, so no participants have been reported
		// yet.
		assertNull(participants);
		b.handleMessage(factory.createCommittedMessage(responderB, coordinatorID, responderB));

		// Three requests: the greeter, responder A, and then responder B as A's replacement.
		assertEquals(3, receivers(CommitmentRequestMessage.class).size());
		assertTrue(b.isCompleted());
		assertEquals(responderB, participants.getRoleSubscriptions(new Role("peerResponder")).get(0).getSubscriberEPID());
		// The configuration goes only to the two final participants: A, which rejected, gets none,
		// as the count of 2 confirms.
		assertTrue(receivers(InteractionConfigurationMessage.class).containsAll(List.of(greeter, responderB)));
		assertEquals(2, receivers(InteractionConfigurationMessage.class).size());
	}

	@Test
	public void whenARoleHasNoPeerLeftTheCommittedPeersAreReleased() {
		BootstrapCoordinatorImpl b = bootstrap(responderA);
		b.handleMessage(factory.createCommittedMessage(greeter, coordinatorID, greeter));
		// The commitment request to A comes back undelivered, and with no other responder
		// subscribed, the role peerResponder has nobody left.
		b.handleMessage(factory.createUnknownRecipientMessage(responderA,
				factory.createCommitmentRequestMessage(coordinatorID, responderA, null)));

		assertTrue(failure.contains("peerResponder"));
		// Only the greeter had committed, so it alone is sent a cancel message.
		assertEquals(List.of(greeter), receivers(CancelCommitmentsMessage.class));
		assertNull(participants);
	}
}
