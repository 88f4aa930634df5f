/*
 * Starts a peer that stores a component built from the PeerAmazonOKC class under the name
 * peerAmazon, then attempts a websearch interaction task for it.
 */
package org.welrorio.demo.websearch.peer;

import org.welrorio.peer.InteractionTask;
import org.welrorio.peer.Peer;

public class PeerAmazon extends Peer {
	
	public PeerAmazon() {
		super();
	}
	
	@Override
	public void init(String[] commArgs) {
		super.init(commArgs);
		manager.storeComponent(createOKC("peerAmazon", "org.welrorio.demo.websearch.okc.PeerAmazonOKC", null));
		InteractionTask taskPeriodic = new InteractionTask(this, "peerAmazon", 1, "websearch", false);
		String[] args = {"websearch"};
		taskPeriodic.attempt(args);
	}

	public static void main(String[] args) {
		// Create and start the peer
		PeerAmazon peerAmazon = new PeerAmazon();

		peerAmazon.init(args);

		// Loops forever so main never returns; an interrupt is only printed, and the sleep loop
		// goes on.
		while (true) {
			try {
				// wait 1 second per loop
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
