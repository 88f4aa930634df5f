/*
 * Runs one philosopher peer that stores an OKC component named philosopher1, then attempts the
 * diningphilosophers interaction under that same name.
 */
package org.welrorio.demo.diningphilosophers.peer;

import org.welrorio.peer.InteractionTask;
import org.welrorio.peer.Peer;

public class PeerPhilosopher1 extends Peer {
	
	public void init(String[] args) {		
		super.init(args);
		
		// The OKC class is given as a string literal, so the compiler will not catch a renamed or
		// moved class.
		manager.storeComponent(
				createOKC(
						"philosopher1",
						"org.welrorio.demo.diningphilosophers.okc.PeerPhilosopherOKC",
						null)
		);
		
		InteractionTask task = new InteractionTask(this, "philosopher1",
				0, "diningphilosophers", false);
		String[] q = {"diningphilosophers"};
		task.attempt(q);
	}
		
	public static void main(String [ ] args) {

		PeerPhilosopher1 peer = new PeerPhilosopher1();
		peer.init(args);
		
		// Keeps main alive forever: an interrupt is only printed and the loop goes on.
		while(true) {
			try {
				Thread.sleep(1000);			
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

}
