/*
 * Starts a peer that initializes itself and then publishes the helloworld interaction model read
 * from lcc/helloworld.lcc.
 */
package org.welrorio.demo.helloworld.peer;

import org.welrorio.peer.Peer;

public class PeerPublisher extends Peer {
    
    public static void main(String[] args) {
        PeerPublisher peer = new PeerPublisher();

        // Initializes the peer and publishes the interaction model
        peer.init(args);
    }

    @Override
    public void init(String[] args) {
        super.init(args);
        // Publishes under the name helloworld, the same name the greeter and responder tasks query
        // for.
        publishIM("lcc/helloworld.lcc", "helloworld");
    }

}
