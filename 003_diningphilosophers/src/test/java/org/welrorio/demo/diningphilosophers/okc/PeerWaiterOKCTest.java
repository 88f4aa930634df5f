package org.welrorio.demo.diningphilosophers.okc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.welrorio.core.module.interpreter.Argument;
import org.welrorio.core.module.interpreter.impl.ArgumentImpl;

/**
 * The waiter's rules over the five forks: philosopher k's left fork is k, its right fork k%5+1.
 */
public class PeerWaiterOKCTest {

	private final PeerWaiterOKC waiter = new PeerWaiterOKC();

	private static Argument id(int k) {
		return new ArgumentImpl("ID", Integer.valueOf(k));
	}

	@Test
	public void aTakenForkIsRefused() {
		assertTrue(waiter.takeLeft(id(2)));
		// fork 2 is philosopher 1's right fork
		assertFalse(waiter.takeRight(id(1)));
		assertTrue(waiter.takeRight(id(2)));
		// fork 3 is philosopher 3's left fork
		assertFalse(waiter.takeLeft(id(3)));
	}

	@Test
	public void releasedForksAreGrantedAgain() {
		assertTrue(waiter.takeLeft(id(5)));
		assertTrue(waiter.takeRight(id(5)));
		assertTrue(waiter.releaseForks(id(5)));
		// fork 1, philosopher 5's right fork, is philosopher 1's left fork
		assertTrue(waiter.takeLeft(id(1)));
		assertTrue(waiter.takeLeft(id(5)));
		assertFalse(waiter.takeRight(id(5)));
	}

	@Test
	public void theFifthLeftForkWaitsUntilAPhilosopherPutsItsForksBack() {
		for (int k = 1; k <= 4; k++)
			assertTrue(waiter.takeLeft(id(k)));
		assertFalse(waiter.takeLeft(id(5)));
		// philosopher 4 can always eat: its right fork, 5, is on the table
		assertTrue(waiter.takeRight(id(4)));
		assertTrue(waiter.releaseForks(id(4)));
		assertTrue(waiter.takeLeft(id(5)));
	}
}
