/*
 * Runs LCC models end to end through LCCInterpreterImpl, with constraints answered by a test
 * predicate and the end of the interaction caught by a proxy listener. The cases cover solver
 * answers given at once or from another thread, a failing solver, a choice with recursion that
 * must not deepen the stack, a solver overwriting a bound value, and a role that cannot take an
 * instance.
 */
package org.welrorio.core.module.interpreter.lcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.welrorio.core.module.interpreter.lcc.event.LCCInteractionEventListener;
import org.welrorio.core.module.interpreter.lcc.impl.LCCConstraintResponseImpl;
import org.welrorio.core.module.interpreter.lcc.impl.LCCInterpreterImpl;
import org.welrorio.core.module.interpreter.lcc.impl.LCCModelImpl;
import org.welrorio.core.module.interpreter.lcc.impl.LCCParticipantIDImpl;

/**
 * Running interactions with LCCInterpreterImpl.
 */
public class LCCInterpreterImplTest {

	/** Loops while N <= 2: sends ping(N), gets pong(N+1) and recurses; then sends stop. */
	static final String LOOP = "r(looper, initial) r(echo, necessary)\n"
		+ "a(looper, L) :: a(looper(0), L)\n"
		+ "a(looper(N), L) :: stop => a(echo, E) <- N > 2\n"
		+ "  or ping(N) => a(echo, E) then pong(M) <= a(echo, E) then a(looper(M), L)\n"
		+ "a(echo, E) :: stop <= a(looper, L)\n"
		+ "  or ping(N) <= a(looper, L) then pong(M) => a(looper, L) <- inc(N, M) then a(echo, E)\n";

	/**
	 * Runs the model with one participant for each role and a solver that answers with the
	 * predicate (in another thread if async).
	 * @return the failed flag of the end of the interaction
	 */
	static boolean run(String lcc, Predicate<LCCConstraint> solve, boolean async, String... roles) throws Exception {
		LCCInterpreterImpl interpreter = new LCCInterpreterImpl();
		interpreter.setModel(new LCCModelImpl(lcc));
		// Each role gets one participant whose identifier is the role name plus "Peer".
		for (String role : roles) interpreter.addInstance(new LCCParticipantIDImpl(role + "Peer"), role);
		interpreter.setConstraintSolver((id, c, state, annotations) -> {
			// The predicate runs before the response is built and may set argument values on c;
			// the response reads those values later through its symbol table, so they reach the
			// interaction.
			Runnable answer = () -> interpreter.constraintSolved(new LCCConstraintResponseImpl(c, solve.test(c)), id);
			if (async) new Thread(answer).start();
			else answer.run();
		});
		List<Boolean> ended = new ArrayList<Boolean>();
		// Only interactionEnded is recorded, with its first argument as the failed flag; every
		// other listener call returns null.
		interpreter.addInteractionEventListener((LCCInteractionEventListener)Proxy.newProxyInstance(
				LCCInteractionEventListener.class.getClassLoader(), new Class<?>[] { LCCInteractionEventListener.class },
				(proxy, method, args) -> {
					if (method.getName().equals("interactionEnded")) ended.add((Boolean)args[0]);
					return null;
				}));
		interpreter.startInteraction();
		// The check runs right after startInteraction returns, so the end must already have been
		// reported by then, even when answers come from other threads.
		assertEquals(1, ended.size());
		return ended.get(0);
	}

	static List<LCCArgument> args(LCCConstraint c) {
		return c.getArguments().getArgumentsList();
	}

	@Test(timeout = 10000)
	public void runsHelloWorldWithASolverInAnotherThread() throws Exception {
		List<Object> shown = new ArrayList<Object>();
		boolean failed = run(LCCModelTest.helloWorld(), c -> {
			if (c.getPredicateName().equals("userInitiatesGreeting")) args(c).get(0).setValue("Hello");
			// The reply is built from the greeting set just before: "Hello" becomes "Hello,
			// world..!", which displayReply then records.
			if (c.getPredicateName().equals("createReply")) args(c).get(1).setValue(args(c).get(0).getValue() + ", world..!");
			if (c.getPredicateName().equals("displayReply")) shown.add(args(c).get(0).getValue());
			return true;
		}, true, "peerGreeter", "peerResponder");
		assertEquals(Arrays.asList("Hello, world..!"), shown);
		assertFalse(failed);
	}

	@Test(timeout = 10000)
	public void aFailedConstraintFailsTheInteraction() throws Exception {
		// Every constraint fails, so the end must report failed as true.
		assertTrue(run(LCCModelTest.helloWorld(), c -> false, false, "peerGreeter", "peerResponder"));
	}

	@Test(timeout = 10000)
	public void runsBothBranchesOfAChoiceAndRecursesWithoutGrowingTheStack() throws Exception {
		List<Object> seen = new ArrayList<Object>();
		HashSet<Integer> depths = new HashSet<Integer>();
		// Trace: looper(0) fails N > 2 and sends ping(0); inc gets 0 and sets M to 1; the same
		// happens for 1 and 2; then looper(3) passes 3 > 2 and sends stop. So the solver sees 0,
		// 1, 2.
		boolean failed = run(LOOP, c -> {
			seen.add(args(c).get(0).getValue());
			// Answers are synchronous, so every call shares one call chain; a single stack depth
			// shows that each recursion replaced the tree instead of nesting.
			depths.add(new Throwable().getStackTrace().length);
			args(c).get(1).setValue((Integer)args(c).get(0).getValue() + 1);
			return true;
		}, false, "looper", "echo");
		assertEquals(Arrays.asList(0, 1, 2), seen);
		assertEquals(1, depths.size());
		assertFalse(failed);
	}

	@Test(timeout = 10000)
	public void aValueTheSolverChangesReplacesTheBoundOne() throws Exception {
		List<Object> seen = new ArrayList<Object>();
		// make binds V to "blank", fill overwrites it with "filled in", and see must receive the
		// overwritten value.
		run("r(filler, initial)\na(filler, F) :: null <- make(V) and fill(V) and see(V)\n", c -> {
			if (c.getPredicateName().equals("make")) args(c).get(0).setValue("blank");
			if (c.getPredicateName().equals("fill")) args(c).get(0).setValue("filled in");
			if (c.getPredicateName().equals("see")) seen.add(args(c).get(0).getValue());
			return true;
		}, false, "filler");
		assertEquals(Arrays.asList("filled in"), seen);
	}

	@Test
	public void aRoleWithNoClauseOfThatManyArgumentsGetsNoInstance() throws Exception {
		LCCInterpreterImpl interpreter = new LCCInterpreterImpl();
		// The only clause for p takes one argument, while the instance is added for p with none.
		interpreter.setModel(new LCCModelImpl("r(p, initial)\na(p(X), P) :: null <- see(X)\n"));
		try {
			interpreter.addInstance(new LCCParticipantIDImpl("pPeer"), "p");
			fail("added without a clause of p with no arguments");
		} catch (IllegalArgumentException e) {
		}
		assertNull(interpreter.getInstances("p"));
	}
}
