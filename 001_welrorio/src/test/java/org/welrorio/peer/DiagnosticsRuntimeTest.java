/*
 * Runs the question and answer model of InteractionLogRuntimeTest on a local network and records
 * every diagnostic event seen by the asker's subscription, as short strings in a blocking queue.
 * The recorded run must match a fixed sequence from the first solve to the end. The asker
 * overrides setUpDiagnosticFrame to register the recording listener instead of opening a window. A
 * second test paints a sequence diagram that holds a process completed with a null result.
 */
package org.welrorio.peer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.welrorio.core.InteractionAnnotation;
import org.welrorio.core.Message;
import org.welrorio.core.Role;
import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.impl.EndPointIDImpl;
import org.welrorio.core.messages.interaction.InteractionDialogueMessage;
import org.welrorio.core.module.interpreter.Argument;
import org.welrorio.core.module.interpreter.ArgumentList;
import org.welrorio.core.module.interpreter.Constraint;
import org.welrorio.core.module.interpreter.ConstraintResponse;
import org.welrorio.core.module.interpreter.SubscriptionList;
import org.welrorio.core.module.interpreter.event.InteractionEventAdapter;
import org.welrorio.core.module.userinterface.util.impl.SequenceDiagram;

/**
 * A subscription with diagnostics on gets the coordinator's diagnostic
 * messages of the run through the peer's diagnostic module, in order.
 */
public class DiagnosticsRuntimeTest {

	private LocalNetwork network;

	/**
	 * network stays null in the diagram test, or if a test fails before creating it, so stop
	 * checks for null first.
	 */
	@After
	public void stop() {
		if (network != null)
			network.stop();
	}

	/**
	 * Renders the arguments as name=value strings in list order. Printed through List.toString,
	 * Q=why and A=because appear as [Q=why, A=because].
	 */
	static List<String> values(ArgumentList args) {
		List<String> l = new ArrayList<String>();
		for (Argument a : args.getArgumentsList())
			l.add(a.getName() + "=" + a.getValue());
		return l;
	}

	@Test
	public void theListenerOfASubscriptionWithDiagnosticsSeesTheRunInOrder() throws Exception {
		final BlockingQueue<String> seen = new LinkedBlockingQueue<String>();
		final InteractionEventAdapter listener = new InteractionEventAdapter() {
			public void interactionStarting(SubscriptionList subscriptions) {
				seen.add("starting");
			}

			public void messageSent(EndPointID epid, Message m, List<InteractionAnnotation> annotations) {
				InteractionDialogueMessage d = (InteractionDialogueMessage) m;
				seen.add("sent " + d.getMessageName() + values(d.getMessageArguments()));
			}

			public void messageReceived(EndPointID epid, Message m, List<InteractionAnnotation> annotations) {
				seen.add("received " + ((InteractionDialogueMessage) m).getMessageName());
			}

			public void constraintSolveRequested(EndPointID epid, Constraint c, List<InteractionAnnotation> annotations) {
				seen.add("solve " + c.getPredicateName());
			}

			public void constraintSatisfied(EndPointID epid, ConstraintResponse cr, List<InteractionAnnotation> annotations) {
				seen.add("solved " + cr.getConstraint().getPredicateName() + values(cr.getArgumentList()));
			}

			public void roleChanged(EndPointID epid, Role newRole, ArgumentList al, List<InteractionAnnotation> annotations) {
				seen.add("role " + newRole.getRoleName());
			}

			public void interactionEnded(boolean failed) {
				seen.add(failed ? "failed" : "ended");
			}
		};
		// Port 24610 is for the discovery service, 24611 for the peer publishing the model, and
		// 24612 and 24613 for the two players.
		network = new LocalNetwork(24610);
		InteractionLogRuntimeTest.publish(network, 24611, InteractionLogRuntimeTest.MODEL);
		network.new TestPeer(24612).play("answerer", InteractionLogRuntimeTest.Answerer.class, 1, "qa");
		LocalNetwork.TestPeer asker = network.new TestPeer(24613) {
			/** Instead of a window, the listener. */
			public void setUpDiagnosticFrame(SubscriptionSpec spec) {
				manager.getDiagnosticModule().addListener(listener, spec.getSubscriberEPID());
			}
		};
		asker.getManager().storeComponent(asker.createOKC("asker", InteractionLogRuntimeTest.Asker.class.getName(), null));
		// play passes false in this place, but the asker's task is made with true, which makes
		// this the subscription with diagnostics that the listener depends on.
		new InteractionTask(asker, "asker", 1, "qa", true).attempt(new String[] { "qa" });

		List<String> run = new ArrayList<String>();
		// Collects events until ended or failed arrives, waiting up to 60 seconds for each one.
		for (String s = ""; !s.equals("ended") && !s.equals("failed");) {
			s = seen.poll(60, TimeUnit.SECONDS);
			run.add(s);
		}
		// the configuration comes through the negotiator, not in the diagnostic messages' order
		assertTrue(run.remove("starting"));
		// The asker solves makeQuestion and sends question, the answerer receives it, solves
		// answer and sends reply, then the asker receives reply and solves show. Values appear
		// only on solved constraints and sent messages.
		List<String> expected = new ArrayList<String>();
		expected.add("solve makeQuestion");
		expected.add("solved makeQuestion[Q=why]");
		expected.add("sent question[Q=why]");
		expected.add("received question");
		expected.add("solve answer");
		expected.add("solved answer[Q=why, A=because]");
		expected.add("sent reply[A=because]");
		expected.add("received reply");
		expected.add("solve show");
		expected.add("solved show[A=because]");
		expected.add("ended");
		assertEquals(expected, run);
	}

	/** A process that returns nothing is drawn with its result arrow. */
	@Test
	public void theDiagramDrawsAProcessCompletedWithoutAValue() {
		// The diagram is sized to match the 400 by 300 image it is painted on. The test passes if
		// painting a process completed with a null value throws nothing.
		SequenceDiagram diagram = new SequenceDiagram();
		diagram.setSize(400, 300);
		EndPointID peer = new EndPointIDImpl(1);
		diagram.addProcess(peer, "Solve", "show(A)");
		diagram.processComplete(peer, "show(A)", null);
		diagram.paint(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).createGraphics());
	}
}
