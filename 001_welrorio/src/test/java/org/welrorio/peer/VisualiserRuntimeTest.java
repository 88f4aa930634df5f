/*
 * Runs a two-role model in which the asker's ask(Q) constraint is annotated visual(input(Q)), and
 * no OKC method named ask is given for it. The asker's visualiser request reaches TypingUser,
 * which fills the form's text field with blue. The answerer's note constraint then puts the
 * received Q in a static queue that the test polls.
 */
package org.welrorio.peer;

import static org.junit.Assert.assertEquals;
import static org.welrorio.core.module.userinterface.basic.impl.UserInterfaceSearchTest.find;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;
import org.welrorio.core.OKC.impl.OKCFacadeImpl;
import org.welrorio.core.management.OKManager;
import org.welrorio.core.management.impl.OKManagerImpl;
import org.welrorio.core.module.UserInterface;
import org.welrorio.core.module.interpreter.Argument;
import org.welrorio.core.module.visualiser.VisualisationRequest;

/**
 * A constraint the model marks as visual is answered by a visualiser OKC,
 * through the peer's visualiser manager and user interface, and the answer is
 * bound in the interaction.
 */
public class VisualiserRuntimeTest {

	static final String MODEL = "r(asker, initial)\n" + "r(answerer, necessary, 1, 1)\n"
			+ "@annotation(@constraint(asker, ask(Q)), visual(input(Q)))\n" + "a(asker, X) ::\n"
			+ "	question(Q) => a(answerer, Y) <- ask(Q)\n" + "a(answerer, Y) ::\n"
			+ "	note(Q) <- question(Q) <= a(asker, X)\n";

	/**
	 * Static, so the Answerer, which the peer creates from its class name, adds to the same queue
	 * the test reads.
	 */
	static final BlockingQueue<Object> noted = new LinkedBlockingQueue<Object>();

	public static class Answerer extends OKCFacadeImpl {
		public boolean note(Argument q) {
			noted.add(q.getValue());
			return true;
		}
	}

	/** The user, typing "blue" in the visualiser's text field. */
	static class TypingUser implements UserInterface {
		public void init() {
		}

		public void setManager(OKManager manager) {
		}

		public boolean handleVisRequest(VisualisationRequest request) {
			((JTextField) find(request.getComponent(), k -> k instanceof JTextField)).setText("blue");
			return true;
		}

		public void error(String message, Throwable t) {
		}

		public void info(String message) {
		}
	}

	/** A visual peer whose manager finds the test's discovery service and opens no window. */
	static class Visual extends VisualPeer {
		/**
		 * Builds only the manager and the factory from the arguments, opening no window. A
		 * creation failure is rethrown unchecked.
		 */
		public void init(String[] args, boolean canCoordinate) {
			try {
				manager = OKManagerImpl.defaultCreation(args, canCoordinate);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			factory = manager.getOkFactory();
		}
	}

	private LocalNetwork network;

	private Visual asker;

	@After
	public void stop() {
		// The visual peer is not one of the network's TestPeers, so stop must shut its manager
		// down itself before stopping the network.
		if (asker != null)
			asker.getManager().shutdown();
		network.stop();
	}

	@Test
	public void theUsersAnswerToTheVisualConstraintIsSent() throws Exception {
		network = new LocalNetwork(24620);
		InteractionLogRuntimeTest.publish(network, 24621, MODEL);
		network.new TestPeer(24622).play("answerer", Answerer.class, 1, "qa");
		asker = new Visual();
		// Ports follow the scheme of the other runtime tests: discovery at 24620, publisher at
		// 24621, answerer at 24622 and this peer at 24623.
		asker.init(new String[] { "-port-number", "24623", "-discovery-bootstrap-port", "24620" }, new TypingUser());
		asker.attempt("asker", 1, false, new String[] { "qa" }, null);
		assertEquals("blue", noted.poll(60, TimeUnit.SECONDS));
	}
}
