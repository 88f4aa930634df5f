/*
 * Publishes lcc/diningphilosophers.lcc under the name diningphilosophers, the same name the
 * philosopher and waiter peers put in their queries, then idles forever.
 */
package org.welrorio.demo.diningphilosophers.peer;

import org.welrorio.peer.Peer;

public class PeerPublisher extends Peer {
	
	public void init(String[] args) {		
		super.init(args);
		
		publishIM("lcc/diningphilosophers.lcc", "diningphilosophers");
	}
		
	public static void main(String [ ] args) {

		PeerPublisher peer = new PeerPublisher();
		peer.init(args);
		
		// Interrupts are printed and ignored, so the loop never ends.
		while(true) {
			try {
				Thread.sleep(1000);			
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

}
