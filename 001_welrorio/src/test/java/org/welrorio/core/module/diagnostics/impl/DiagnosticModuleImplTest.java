/*
 * Feeds a DiagnosticModuleImpl the events of one interaction before any listener exists, with the
 * two diagnostic messages arriving out of sequence, then adds a listener and checks what it sees.
 * The listener records one short string per callback in seen, so the expected list shows both
 * which callbacks fired and in what order.
 */
package org.welrorio.core.module.diagnostics.impl;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.welrorio.core.InteractionAnnotation;
import org.welrorio.core.OKC.impl.SubscriptionNegotiatorImpl;
import org.welrorio.core.Role;
import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.impl.EndPointIDImpl;
import org.welrorio.core.messages.diagnostics.DiagnosticMessage;
import org.welrorio.core.messages.diagnostics.impl.DiagnosticConstraintRequestMessage;
import org.welrorio.core.messages.diagnostics.impl.DiagnosticInteractionEndedMessage;
import org.welrorio.core.module.interpreter.Constraint;
import org.welrorio.core.module.interpreter.SubscriptionList;
import org.welrorio.core.module.interpreter.event.InteractionEventAdapter;
import org.welrorio.core.module.interpreter.impl.ArgumentListImpl;
import org.welrorio.core.module.interpreter.impl.ConstraintImpl;
import org.welrorio.core.module.interpreter.impl.SubscriptionListImpl;

/**
 * The diagnostic module hands a coordinator's messages to the subscription's
 * listeners in the order they were sent, whenever they and the listener come.
 */
public class DiagnosticModuleImplTest {

	private final List<String> seen = new ArrayList<String>();

	/**
	 * Only the three callbacks the test expects are overridden; any other callback keeps the
	 * adapter's behaviour and adds nothing to seen.
	 */
	private final InteractionEventAdapter listener = new InteractionEventAdapter() {
		public void interactionStarting(SubscriptionList subscriptions) {
			seen.add("starting");
		}

		public void constraintSolveRequested(EndPointID epid, Constraint c, List<InteractionAnnotation> annotations) {
			seen.add("solve " + c.getPredicateName());
		}

		public void interactionEnded(boolean failed) {
			seen.add("ended");
		}
	};

	/**
	 * Marks a message as sent by the coordinator with the given sequence number; the module is
	 * expected to order messages by this number, not by their arrival.
	 */
	private static DiagnosticMessage from(EndPointID coordinator, long sequence, DiagnosticMessage m) {
		m.setSender(coordinator);
		m.setSequence(sequence);
		return m;
	}

	@Test
	public void aListenerAddedAfterTheCommitmentGetsTheReorderedMessagesInOrder() throws Exception {
		DiagnosticModuleImpl module = new DiagnosticModuleImpl();
		module.init();
		// All collaborators are null; only the negotiator's end point id is used here.
		SubscriptionNegotiatorImpl negotiator = new SubscriptionNegotiatorImpl(null, null, null, null, null, null);
		negotiator.setEndPointID(new EndPointIDImpl(1));
		EndPointID coordinator = new EndPointIDImpl(2);

		// The subscription and the configuration come before any diagnostic message, and
		// "starting" is expected first, ahead of the message with sequence 0.
		module.subscriptionAccepted(negotiator, coordinator, new HashMap<Role, List<SubscriptionSpec>>());
		module.interactionConfigurationReceived(coordinator, new SubscriptionListImpl());
		// Sequence 1, the end, arrives before sequence 0, the constraint request, yet the listener
		// must see "solve ask" before "ended".
		module.handleMessage(from(coordinator, 1, new DiagnosticInteractionEndedMessage(false)));
		module.handleMessage(from(coordinator, 0,
				new DiagnosticConstraintRequestMessage(negotiator.getEndPointID(), new ConstraintImpl("ask", new ArgumentListImpl()))));
		// The listener is added last, under the negotiator's id, so everything it sees has to come
		// from what the module kept.
		module.addListener(listener, negotiator.getEndPointID());

		List<String> expected = new ArrayList<String>();
		expected.add("starting");
		expected.add("solve ask");
		expected.add("ended");
		assertEquals(expected, seen);
	}
}
