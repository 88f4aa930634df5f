package org.welrorio.demo.helloworld.peer;

import org.welrorio.peer.InteractionTask;
import org.welrorio.peer.Peer;

public class PeerResponder extends Peer {

    @Override
    public void init(String[] args) {

        // Base initialization runs before manager is used below. The component name
        // "peerResponder" must match the name given to the task.
        super.init(args);

        // Store an OKC for the purpose of method callback
        manager.storeComponent(createOKC("peerResponder",
                "org.welrorio.demo.helloworld.okc.PeerResponderOKC", null));

        // Create an instance of the interaction task class
        InteractionTask task = new InteractionTask(this, "peerResponder",
                1, "helloworld", false);

        // Execute the task
        String[] query = {"helloworld"};
        // The query names the same "helloworld" model passed to the task.
        task.attempt(query);
    }

    /**
     * Starts the responder peer for the helloworld interaction.
     */
    public static void main(String[] args) {

        PeerResponder peer = new PeerResponder();

        peer.init(args);

    }
}
