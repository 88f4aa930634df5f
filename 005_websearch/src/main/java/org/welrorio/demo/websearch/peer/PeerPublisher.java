/*
 * Starts a peer that publishes lcc/websearch.lcc under the name websearch; unlike the other peers,
 * main returns without a wait loop.
 */
package org.welrorio.demo.websearch.peer;

import org.welrorio.peer.Peer;

public class PeerPublisher extends Peer {
	
	public PeerPublisher() {
		super();
	}
	
	@Override
	public void init(String[] commArgs) {
		super.init(commArgs);
		publishIM("lcc/websearch.lcc", "websearch");
	}

	public static void main(String[] args) {
		// Create and start the publishing peer
		PeerPublisher publisher = new PeerPublisher();

		publisher.init(args);
	}
}
