/*
 * Runs one philosopher peer that stores an OKC component named philosopher4, then attempts the
 * diningphilosophers interaction under that same name.
 */
package org.welrorio.demo.diningphilosophers.peer;

import org.welrorio.peer.InteractionTask;
import org.welrorio.peer.Peer;

public class PeerPhilosopher4 extends Peer {
	
	public void init(String[] args) {		
		super.init(args);
		
		// The OKC class name is a string literal, so any rename of that class has to be copied
		// here by hand.
		manager.storeComponent(
				createOKC(
						"philosopher4",
						"org.welrorio.demo.diningphilosophers.okc.PeerPhilosopherOKC",
						null)
		);
		
		InteractionTask task = new InteractionTask(this, "philosopher4",
				0, "diningphilosophers", false);
		String[] q = {"diningphilosophers"};
		task.attempt(q);
	}
		
	public static void main(String [ ] args) {

		PeerPhilosopher4 peer = new PeerPhilosopher4();
		peer.init(args);
		
		// Endless loop holds main open; a caught interrupt is printed and the sleep simply
		// repeats.
		while(true) {
			try {
				Thread.sleep(1000);			
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

}
