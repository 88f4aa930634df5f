/*
 * Runs the dining philosophers LCC model in the interpreter with a waiter and five philosophers,
 * answering every constraint inside the test. Each request reaches the event listener, which
 * decides it with the real PeerWaiterOKC for endpoint 0, or with a per-philosopher state machine
 * for endpoints 1 to 5, and sends the answer back on a new thread. After ANSWERS requests the
 * listener stops answering and releases a latch the test thread waits on. The test then demands no
 * faults, at least 20 turns and 2 meals per philosopher.
 */
package org.welrorio.demo.diningphilosophers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.welrorio.core.InteractionAnnotation;
import org.welrorio.core.Role;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.impl.EndPointIDImpl;
import org.welrorio.core.impl.ReflectionHelper;
import org.welrorio.core.messages.SolveConstraintResponseMessage;
import org.welrorio.core.module.Interpreter;
import org.welrorio.core.module.interpreter.Constraint;
import org.welrorio.core.module.interpreter.event.InteractionEventAdapter;
import org.welrorio.demo.diningphilosophers.okc.PeerPhilosopherOKC;
import org.welrorio.demo.diningphilosophers.okc.PeerWaiterOKC;
import org.welrorio.module.interpreter.lcc.wrapper.LCCInterpreterWrapper;

/**
 * The dining philosophers model run by the Interpreter module: the waiter with its real component,
 * the philosophers answered here by the rules of PeerPhilosopherOKC, without its dialogs.
 */
public class DiningPhilosophersModelTest {

	/**
	 * A philosopher's place in its cycle, kept per number in state.
	 */
	private enum State { THINKING, WAITING_LEFT, WAITING_RIGHT, EATING }

	/** The constraints answered before the run is stopped; a round takes about twenty */
	private static final int ANSWERS = 600;

	private final Interpreter interpreter = new LCCInterpreterWrapper();

	private final PeerWaiterOKC waiter = new PeerWaiterOKC();

	/** Each philosopher's state, by number; null before it is initialised */
	private final State[] state = new State[6];

	/** The dialogs each philosopher has been shown, the turns and the meals it had */
	private final int[] dialogs = new int[6], turns = new int[6], meals = new int[6];

	/**
	 * Filled from the listener's threads and the run thread, so it is synchronized; it is copied
	 * before comparing.
	 */
	private final List<String> faults = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Counts every request, including those past the limit, so countDown runs again for each later
	 * one.
	 */
	private final AtomicInteger answered = new AtomicInteger();

	/**
	 * Released by the first of: the answer limit, the end of the interaction, or an exception from
	 * startInteraction.
	 */
	private final CountDownLatch stopped = new CountDownLatch(1);

	private void setModel() throws Exception {
		String lcc = new String(Files.readAllBytes(Paths.get("003_diningphilosophers/lcc/diningphilosophers.lcc")), "UTF-8");
		interpreter.setModel(interpreter.createInteractionModel(lcc, null));
	}

	@Test
	public void everyConstraintOfARoleIsAMethodOfItsComponent() throws Exception {
		// Both tests call this first, before roles are read or participants added.
		setModel();
		Set<Role> roles = interpreter.getRoles();
		// Six roles: waiter and philosopher1 to philosopher5.
		assertEquals(6, roles.size());
		for (Role role : roles) {
			// Every role not named waiter maps to PeerPhilosopherOKC, whatever its number.
			Class<?> okc = role.getRoleName().equals("waiter") ? PeerWaiterOKC.class : PeerPhilosopherOKC.class;
			Set<String> methods = new HashSet<String>();
			// getDeclaredMethods leaves out inherited methods, such as those from OKCFacadeImpl.
			for (Method m : okc.getDeclaredMethods()) {
				if (Modifier.isPublic(m.getModifiers()))
					methods.add(m.getName());
			}
			Set<String> constraints = new HashSet<String>();
			for (Constraint c : interpreter.getConstraintsForRole(role)) {
				constraints.add(c.getPredicateName());
				assertTrue(role.getRoleName() + ": " + c, ReflectionHelper.containsUsableMethod(okc,
						c.getPredicateName(), c.getArguments().getArgumentNr()));
			}
			// The public method names must equal the constraint names exactly, so a public method
			// that no constraint uses also fails the test.
			assertEquals(role.getRoleName(), methods, constraints);
		}
	}

	@Test(timeout = 60000)
	public void philosophersEatRoundAfterRoundAndNeighboursNeverTogether() throws Exception {
		setModel();
		interpreter.init();
		final Map<EndPointID, Integer> players = new HashMap<EndPointID, Integer>();
		// Endpoint k plays role k: 0 is the waiter and 1 to 5 are the philosophers. players maps
		// the endpoint back to that number.
		for (int k = 0; k <= 5; k++) {
			players.put(new EndPointIDImpl(k), k);
			interpreter.addParticipant(new EndPointIDImpl(k), new Role(k == 0 ? "waiter" : "philosopher" + k), null);
		}
		interpreter.addInteractionEventListener(new InteractionEventAdapter() {
			@Override
			public void constraintSolveRequested(final EndPointID epid, Constraint c, List<InteractionAnnotation> annotations) {
				// Past the limit the request is left unanswered, which holds the interaction
				// still, and the latch is released.
				if (answered.incrementAndGet() > ANSWERS) {
					// the run would go on for ever: it stays waiting for this answer
					stopped.countDown();
					return;
				}
				int k = players.get(epid);
				final SolveConstraintResponseMessage r = new SolveConstraintResponseMessage();
				r.setSatisfied(k == 0 ? solveWaiter(c) : solvePhilosopher(k, c));
				// The same argument list goes back, carrying any values the solver set.
				r.setArgumentList(c.getArguments());
				r.setConstraintSignature(c.getSignature());
				// Sent on a new thread, so the listener returns before the interpreter handles the
				// answer.
				new Thread(() -> interpreter.constraintSolved(epid, r)).start();
			}

			@Override
			public void interactionEnded(boolean failed) {
				// Any end of the interaction is recorded as a fault, because the run should only
				// stop at the answer limit.
				faults.add("the interaction ended, failed: " + failed);
				stopped.countDown();
			}
		});
		Thread run = new Thread(() -> {
			try {
				interpreter.startInteraction();
			} catch (Exception e) {
				faults.add(e.toString());
				stopped.countDown();
			}
		});
		// As a daemon, the run thread, still blocked on the unanswered request, does not keep the
		// JVM alive.
		run.setDaemon(true);
		run.start();

		// Waits at most 50 seconds, inside the 60-second test timeout.
		assertTrue(stopped.await(50, TimeUnit.SECONDS));
		assertEquals(new ArrayList<String>(), new ArrayList<String>(faults));
		for (int k = 1; k <= 5; k++) {
			// turns counts initialise calls, so each philosopher must restart its cycle at least
			// 20 times within 600 answers.
			assertTrue("turns of " + k + ": " + turns[k], turns[k] >= 20);
			assertTrue("meals of " + k + ": " + meals[k], meals[k] >= 2);
		}
	}

	/**
	 * Calls the waiter component's method of the constraint's name and arity.
	 */
	private boolean solveWaiter(Constraint c) {
		try {
			// getMethods includes inherited public methods. The first match by name and arity is
			// invoked with the argument objects, and its Boolean result is the answer.
			for (Method m : PeerWaiterOKC.class.getMethods()) {
				if (m.getName().equals(c.getPredicateName()) && m.getParameterCount() == c.getArguments().getArgumentNr())
					return (Boolean) m.invoke(waiter, c.getArguments().getArgumentsList().toArray());
			}
		} catch (Exception e) {
			// An invocation that throws, or a method that throws, is recorded as a fault and
			// answered false.
			faults.add(c + ": " + e);
			return false;
		}
		faults.add("the waiter has no method for " + c);
		return false;
	}

	/**
	 * Answers as PeerPhilosopherOKC does, its dialogs answered yes twice, then no, and so on.
	 */
	private synchronized boolean solvePhilosopher(int k, Constraint c) {
		String name = c.getPredicateName();
		// Checks that the argument holds the philosopher's own number. THINKING is set only the
		// first time, so a repeated call keeps the state, but each call counts a turn.
		if (name.equals("initialise")) {
			Object id = c.getArguments().getArgument(0).getValue();
			if (!Integer.valueOf(k).equals(id))
				faults.add("philosopher " + k + " initialised with " + id);
			if (state[k] == null)
				state[k] = State.THINKING;
			turns[k]++;
			return true;
		}
		if (state[k] == null) {
			faults.add(name + " of philosopher " + k + " before initialise");
			return false;
		}
		switch (name) {
		case "wantsLeft":
			// dialogs is shared with wantsThink and only counts when thinking; every third dialog
			// is answered no. Example: dialogs 1 and 2 move THINKING to WAITING_LEFT, while 3
			// keeps it thinking and returns false.
			if (state[k] == State.THINKING && ++dialogs[k] % 3 != 0)
				state[k] = State.WAITING_LEFT;
			// While already waiting for the left fork it says yes without counting a dialog.
			return state[k] == State.WAITING_LEFT;
		case "wantsRight":
			return state[k] == State.WAITING_RIGHT;
		case "wantsThink":
			// When not eating it answers false without counting. When eating, the counter rises,
			// and on a multiple of 3 the philosopher keeps eating.
			if (state[k] != State.EATING || ++dialogs[k] % 3 == 0)
				return false;
			state[k] = State.THINKING;
			return true;
		case "gotLeft":
		// gotWaitRight leaves the philosopher waiting for the right fork, the same as gotLeft.
		case "gotWaitRight":
			state[k] = State.WAITING_RIGHT;
			return true;
		case "gotWaitLeft":
			state[k] = State.WAITING_LEFT;
			return true;
		case "gotRight":
			// (k+3)%5+1 and k%5+1 are the two neighbours. For k=1 they are 5 and 2; for k=5 they
			// are 4 and 1.
			if (state[(k + 3) % 5 + 1] == State.EATING || state[k % 5 + 1] == State.EATING)
				faults.add("philosopher " + k + " eats beside an eating neighbour");
			// The meal counts even when a fault was recorded.
			state[k] = State.EATING;
			meals[k]++;
			return true;
		default:
			faults.add("philosopher " + k + " has no constraint " + name);
			return false;
		}
	}
}
