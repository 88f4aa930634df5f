/*
 * Runs the dining philosophers model over local peers. One peer publishes the model, one plays the
 * waiter with PeerWaiterOKC, and five play the philosophers with the nested Philosopher class.
 * Philosophers record eating and meals in static arrays shared by all instances, so eating beside
 * an eating neighbour becomes a fault. The test polls until every philosopher ate twice or about
 * 60 seconds pass.
 */
package org.welrorio.demo.diningphilosophers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.welrorio.core.module.interpreter.Argument;
import org.welrorio.demo.diningphilosophers.okc.PeerPhilosopherOKC;
import org.welrorio.demo.diningphilosophers.okc.PeerWaiterOKC;
import org.welrorio.peer.LocalNetwork;

/**
 * The dining philosophers between peers on this machine, through the discovery service, the
 * peers' managers and negotiators and a coordinator, for a few rounds.
 */
public class DiningPhilosophersRuntimeTest {

	/**
	 * Indexed by philosopher number 1 to 5. Locking this array also guards meals.
	 */
	static final boolean[] eating = new boolean[6];

	static final int[] meals = new int[6];

	static final List<String> faults = Collections.synchronizedList(new ArrayList<String>());

	/** A philosopher answering by the rules of PeerPhilosopherOKC, without its window, yes to its dialogs. */
	public static class Philosopher extends PeerPhilosopherOKC {
		private String state = "THINKING";
		private int id;

		public boolean initialise(Argument ID) {
			// The ID argument must hold an Integer; id then indexes eating and meals.
			id = (Integer) ID.getValue();
			return true;
		}

		public boolean wantsLeft(Argument request) {
			if (state.equals("THINKING"))
				state = "WAITING_LEFT";
			return state.equals("WAITING_LEFT");
		}

		public boolean wantsRight(Argument request) {
			return state.equals("WAITING_RIGHT");
		}

		public boolean wantsThink(Argument request) {
			if (!state.equals("EATING"))
				return false;
			// Cleared under the lock, so a neighbour's later gotRight no longer sees this
			// philosopher eating.
			synchronized (eating) { eating[id] = false; }
			state = "THINKING";
			return true;
		}

		public boolean gotLeft(Argument temp) {
			state = "WAITING_RIGHT";
			return true;
		}

		public boolean gotWaitLeft(Argument temp) {
			state = "WAITING_LEFT";
			return true;
		}

		public boolean gotRight(Argument temp) {
			synchronized (eating) {
				// Checks both neighbours: for id 1 these are 2 and 5.
				if (eating[id % 5 + 1] || eating[(id + 3) % 5 + 1])
					faults.add("philosopher " + id + " eats beside an eating neighbour");
				eating[id] = true;
				meals[id]++;
			}
			state = "EATING";
			return true;
		}

		public boolean gotWaitRight(Argument temp) {
			state = "WAITING_RIGHT";
			return true;
		}
	}

	private LocalNetwork network;

	@After
	public void stop() {
		network.stop();
	}

	@Test
	public void philosophersEatInTurnRoundAfterRound() throws Exception {
		network = new LocalNetwork(26100);
		network.new TestPeer(26101).publish("003_diningphilosophers/lcc/diningphilosophers.lcc", "diningphilosophers");
		network.new TestPeer(26102).play("waiter", PeerWaiterOKC.class, 1, "diningphilosophers");
		for (int k = 1; k <= 5; k++)
			network.new TestPeer(26102 + k).play("philosopher" + k, Philosopher.class, 0, "diningphilosophers");
		// Up to 600 sleeps of 100 ms, about 60 seconds, ending early once all ate twice.
		for (int t = 0; t < 600 && !allAteTwice(); t++)
			Thread.sleep(100);
		assertEquals(new ArrayList<String>(), new ArrayList<String>(faults));
		assertTrue(allAteTwice());
	}

	private static boolean allAteTwice() {
		synchronized (eating) {
			for (int k = 1; k <= 5; k++) {
				if (meals[k] < 2)
					return false;
			}
			return true;
		}
	}
}
