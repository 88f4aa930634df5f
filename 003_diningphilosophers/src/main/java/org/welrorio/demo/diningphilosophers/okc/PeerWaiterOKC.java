package org.welrorio.demo.diningphilosophers.okc;

import org.apache.log4j.Logger;
import org.welrorio.core.OKC.impl.OKCFacadeImpl;
import org.welrorio.core.module.interpreter.Argument;

/**
 * The waiter of the dining philosophers: it keeps the five forks of the table and hands them out.
 * Philosopher k (1 to 5) has fork k on its left and fork k%5+1 on its right, so two neighbours
 * share a fork. A fork is only given while it lies on the table, so two neighbours never eat at
 * once; a left fork is also refused while four philosophers hold forks, so that one of them can
 * always get its right fork and the table never locks up.
 */
public class PeerWaiterOKC extends OKCFacadeImpl {

	private static final Logger logger = Logger.getLogger(PeerWaiterOKC.class.getName());

	/** The number of philosophers, and of forks */
	private static final int SEATS = 5;

	/** The philosopher that holds each fork, indexed by fork - 1; 0 while the fork is on the table */
	private final int[] holder = new int[SEATS];

	public PeerWaiterOKC() {
	}

	/**
	 * Gives philosopher ID its left fork, fork ID.
	 * 
	 * @param ID the philosopher's number (in)
	 * @return true if the fork was on the table and fewer than four philosophers hold forks
	 */
	public synchronized boolean takeLeft(Argument ID) {
		int id = philosopher(ID);
		if (id == 0 || holders() >= SEATS - 1)
			return false;
		return take(id, id);
	}

	/**
	 * Gives philosopher ID its right fork, fork ID%5+1.
	 * 
	 * @param ID the philosopher's number (in)
	 * @return true if the fork was on the table
	 */
	public synchronized boolean takeRight(Argument ID) {
		int id = philosopher(ID);
		if (id == 0)
			return false;
		return take(id, id % SEATS + 1);
	}

	/**
	 * Puts the forks philosopher ID holds back on the table.
	 * 
	 * @param ID the philosopher's number (in)
	 * @return true, unless ID is no philosopher's number
	 */
	public synchronized boolean releaseForks(Argument ID) {
		int id = philosopher(ID);
		if (id == 0)
			return false;
		for (int f = 0; f < SEATS; f++) {
			if (holder[f] == id)
				holder[f] = 0;
		}
		logger.info("Philosopher " + id + " put its forks back");
		return true;
	}

	/**
	 * Gives the fork to the philosopher if it lies on the table.
	 */
	private boolean take(int id, int fork) {
		if (holder[fork - 1] != 0) {
			logger.info("Philosopher " + id + " waits for fork " + fork + ", held by philosopher " + holder[fork - 1]);
			return false;
		}
		holder[fork - 1] = id;
		logger.info("Philosopher " + id + " took fork " + fork);
		return true;
	}

	/**
	 * The number of philosophers that hold at least one fork.
	 */
	private int holders() {
		boolean[] holds = new boolean[SEATS + 1];
		int n = 0;
		for (int f = 0; f < SEATS; f++) {
			if (holder[f] != 0 && !holds[holder[f]]) {
				holds[holder[f]] = true;
				n++;
			}
		}
		return n;
	}

	/**
	 * The philosopher's number the argument holds, or 0 if it holds none from 1 to 5.
	 */
	private static int philosopher(Argument ID) {
		Object v = ID.getValue();
		int id = v instanceof Number ? ((Number) v).intValue() : 0;
		if (id < 1 || id > SEATS) {
			logger.warn("No philosopher has the number " + v);
			return 0;
		}
		return id;
	}
}
