package org.welrorio.demo.helloworld.peer;

import org.welrorio.peer.InteractionTask;
import org.welrorio.peer.Peer;

public class PeerGreeter extends Peer {

    @Override
    public void init(String[] args) {

        // Base initialization runs before manager is used below. The component name "peerGreeter"
        // must match the name given to the task.
        super.init(args);

        // Store an OKC for the purpose of method callback
        manager.storeComponent(createOKC("peerGreeter",
                "org.welrorio.demo.helloworld.okc.PeerGreeterOKC", null));


        // Create an instance of the interaction task class, this is what
        // actually does the work of initiating the interaction
        InteractionTask task = new InteractionTask(this, "peerGreeter", 
                1, "helloworld", false);


        // Execute the task
        String[] query = {"helloworld"}; 
        // The query names the same "helloworld" model passed to the task.
        task.attempt(query);
    }

    /**
     * Starts the greeter peer, which initiates the helloworld interaction.
     */
    public static void main(String[] args) {
        PeerGreeter peer = new PeerGreeter();

        peer.init(args);
    }

}
