/*
 * Runs the waiter peer: it stores a PeerWaiterOKC component named waiter, then attempts the
 * diningphilosophers interaction under that name.
 */
package org.welrorio.demo.diningphilosophers.peer;

import org.welrorio.peer.InteractionTask;
import org.welrorio.peer.Peer;

public class PeerWaiter extends Peer {
	
	public void init(String[] args) {		
		super.init(args);
		
		manager.storeComponent(
				createOKC(
						"waiter",
						"org.welrorio.demo.diningphilosophers.okc.PeerWaiterOKC",
						null)
		);
		
		// The third argument is 1 here, where each philosopher peer passes 0.
		InteractionTask task = new InteractionTask(this, "waiter",
				1, "diningphilosophers", false);
		String[] q = {"diningphilosophers"};
		task.attempt(q);
	}
		
	public static void main(String [ ] args) {

		PeerWaiter peer = new PeerWaiter();
		peer.init(args);
		
		// Never returns: the sleep loop keeps the process alive, and interrupts are only printed.
		while(true) {
			try {
				Thread.sleep(1000);			
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

}
