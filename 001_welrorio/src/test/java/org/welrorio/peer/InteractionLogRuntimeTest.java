/*
 * Runs a question and answer between two peers on a local network and checks the interaction log
 * that each participant's consumer receives at the end. MODEL, Answerer and publish are also used
 * by the diagnostics and visualiser runtime tests.
 */
package org.welrorio.peer;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.welrorio.core.OKC.InteractionLogConsumer;
import org.welrorio.core.OKC.impl.OKCFacadeImpl;
import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.module.interactionLogger.LoggingEvent;
import org.welrorio.core.module.interpreter.Argument;

/**
 * The messages and constraints a model annotates are logged at the
 * coordinator and handed to every participant's log consumers at the end.
 */
public class InteractionLogRuntimeTest {

	/**
	 * The annotations log the asker's question(Q) message as asked(Q) and the answerer's answer(Q,
	 * A) constraint as answered(Q, A), with the values filled in, as the expected strings show.
	 */
	static final String MODEL = "r(asker, initial)\n" + "r(answerer, necessary, 1, 1)\n"
			+ "@annotation(@message(asker, question(Q)), asked(Q))\n"
			+ "@annotation(@constraint(answerer, answer(Q, A)), answered(Q, A))\n"
			+ "a(asker, X) ::\n" + "	question(Q) => a(answerer, Y) <- makeQuestion(Q)\n" + "	then\n"
			+ "	show(A) <- reply(A) <= a(answerer, Y)\n" + "a(answerer, Y) ::\n"
			+ "	question(Q) <= a(asker, X)\n" + "	then\n" + "	reply(A) => a(asker, X) <- answer(Q, A)\n";

	/**
	 * The method names match the asker's constraints, with one Argument per term argument.
	 * makeQuestion binds Q to why.
	 */
	public static class Asker extends OKCFacadeImpl {
		public boolean makeQuestion(Argument q) {
			q.setValue("why");
			return true;
		}

		public boolean show(Argument a) {
			return true;
		}
	}

	/**
	 * answer binds A to because, so the reply carries A=because and the log holds
	 * answered(why,because).
	 */
	public static class Answerer extends OKCFacadeImpl {
		public boolean answer(Argument q, Argument a) {
			a.setValue("because");
			return true;
		}
	}

	private LocalNetwork network;

	@After
	public void stop() {
		network.stop();
	}

	/** Publishes the model under the keyword qa. */
	static void publish(LocalNetwork network, int port, String model) throws Exception {
		// The model is written to a temporary file under target, which is deleted when the JVM
		// exits, and a new peer at the given port publishes that path.
		File lcc = File.createTempFile("model", ".lcc", new File("target"));
		lcc.deleteOnExit();
		Files.write(lcc.toPath(), model.getBytes("UTF-8"));
		network.new TestPeer(port).publish(lcc.getPath(), "qa");
	}

	@Test
	public void everyParticipantReceivesTheAnnotatedEventsWithTheirValues() throws Exception {
		final BlockingQueue<List<String>> logs = new LinkedBlockingQueue<List<String>>();
		InteractionLogConsumer consumer = new InteractionLogConsumer() {
			public void handleInteractionEnd(SubscriptionSpec spec, boolean succeeded, List<LoggingEvent> events) {
				List<String> l = new ArrayList<String>();
				for (LoggingEvent e : events)
					l.add(e.getEventType() + " " + e.getRole() + " " + e.getAnnotation());
				// Both peers share this consumer, so two lists arrive, one per participant, in
				// either order. Both checks need them equal to the same expected list.
				logs.add(l);
			}
		};
		network = new LocalNetwork(24600);
		publish(network, 24601, MODEL);
		LocalNetwork.TestPeer answerer = network.new TestPeer(24602);
		answerer.getManager().addInteractionLogUser(consumer);
		answerer.play("answerer", Answerer.class, 1, "qa");
		LocalNetwork.TestPeer asker = network.new TestPeer(24603);
		asker.getManager().addInteractionLogUser(consumer);
		asker.play("asker", Asker.class, 1, "qa");

		List<String> expected = new ArrayList<String>();
		expected.add("Message Sent asker asked(why)");
		expected.add("Constraint Solved answerer answered(why,because)");
		assertEquals(expected, logs.poll(60, TimeUnit.SECONDS));
		assertEquals(expected, logs.poll(10, TimeUnit.SECONDS));
	}
}
