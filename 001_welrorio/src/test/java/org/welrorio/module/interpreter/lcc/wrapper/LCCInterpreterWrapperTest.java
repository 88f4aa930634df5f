/*
 * Drives an LCC interpreter through the hello world model with two participants and checks how the
 * interaction ends, and separately checks the line reported for a syntax error. runHelloWorld sets
 * the model, calls init, adds the participants and a listener, and only then calls
 * startInteraction. The listener serialises every constraint and message it sees, answers each
 * constraint from a separate thread and stores the end result in failed, which the tests then
 * read.
 */
package org.welrorio.module.interpreter.lcc.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.welrorio.core.InteractionAnnotation;
import org.welrorio.core.Message;
import org.welrorio.core.Role;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.impl.EndPointIDImpl;
import org.welrorio.core.messages.SolveConstraintResponseMessage;
import org.welrorio.core.module.Interpreter;
import org.welrorio.core.module.interpreter.Constraint;
import org.welrorio.core.module.interpreter.InterpreterException;
import org.welrorio.core.module.interpreter.event.InteractionEventAdapter;

/**
 * Running LCC models through the Interpreter module.
 */
public class LCCInterpreterWrapperTest {

	/**
	 * JUnit makes a new test instance for each test, so each test gets its own interpreter and its
	 * own failed flag, and models and listeners do not carry over.
	 */
	private final Interpreter interpreter = new LCCInterpreterWrapper();

	/** How the interaction ended; null before the end */
	private Boolean failed = null;

	/**
	 * Runs hello world; the peers answer from other threads, satisfied when the solver says so,
	 * with the output values it sets.
	 */
	private void runHelloWorld(final Predicate<Constraint> solver) throws Exception {
		String lcc = new String(Files.readAllBytes(Paths.get("004_helloworld/lcc/helloworld.lcc")), "UTF-8");
		interpreter.setModel(interpreter.createInteractionModel(lcc, null));
		interpreter.init();
		interpreter.addParticipant(new EndPointIDImpl(1), new Role("peerGreeter"), null);
		interpreter.addParticipant(new EndPointIDImpl(2), new Role("peerResponder"), null);
		interpreter.addInteractionEventListener(new InteractionEventAdapter() {
			@Override
			public void constraintSolveRequested(final EndPointID epid, Constraint c, List<InteractionAnnotation> annotations) {
				// Serialising first makes the test fail with an AssertionError if the constraint
				// cannot be written as a Java object.
				serialise(c);
				final SolveConstraintResponseMessage r = new SolveConstraintResponseMessage();
				// The response carries the constraint's own argument list, so values the solver
				// set reach the interpreter, and constraintSolved is called from a new thread
				// rather than inside this callback.
				r.setSatisfied(solver.test(c));
				r.setArgumentList(c.getArguments());
				r.setConstraintSignature(c.getSignature());
				new Thread(() -> interpreter.constraintSolved(epid, r)).start();
			}

			@Override
			public void messageSent(EndPointID epid, Message m, List<InteractionAnnotation> annotations) {
				serialise(m);
			}

			@Override
			public void interactionEnded(boolean interactionFailed) {
				failed = interactionFailed;
			}
		});
		interpreter.startInteraction();
	}

	private static void serialise(Object o) {
		try {
			new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(o);
		} catch (IOException e) {
			throw new AssertionError(o + " is not serialisable", e);
		}
	}

	@Test(timeout = 20000)
	public void helloWorldEndsWithTheReply() throws Exception {
		runHelloWorld(c -> {
			// userInitiatesGreeting binds Message to Hello, and createReply appends to it, so
			// Reply becomes "Hello, world..!".
			if (c.getPredicateName().equals("userInitiatesGreeting"))
				c.getArguments().setValue("Message", "Hello");
			if (c.getPredicateName().equals("createReply"))
				c.getArguments().setValue("Reply", c.getArguments().getValue("Message") + ", world..!");
			return true;
		});
		assertEquals(Boolean.FALSE, failed);
		assertEquals("Hello, world..!", interpreter.getFinalArguments().getValue("Reply"));
	}

	@Test(timeout = 20000)
	public void aFailingConstraintFailsTheInteraction() throws Exception {
		runHelloWorld(c -> false);
		assertEquals(Boolean.TRUE, failed);
	}

	@Test
	public void parseModelReportsTheLineOfASyntaxError() {
		try {
			// The doubled => is on the third line of the model text, and the expected error line
			// is 3, counting from one.
			interpreter.parseModel(interpreter.createInteractionModel("r(p, initial)\na(p, X) ::\n  hello => => a(q, Y)\n", null));
			fail("no syntax error reported");
		} catch (InterpreterException e) {
			assertEquals(3, e.getErrorLine());
		}
	}
}
