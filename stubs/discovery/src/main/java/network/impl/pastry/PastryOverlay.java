// Stand-in for the overlay network class of the outside keyword discovery library
// (network.impl.pastry), which no registry serves. There is no networking: the overlay is this one
// process, the boot address and port are not used, and the node is ready at once.
package network.impl.pastry;

import rice.environment.Environment;
import rice.pastry.PastryNode;
import rice.pastry.standard.RandomNodeIdFactory;

public class PastryOverlay {

	private final PastryNode node;

	public PastryOverlay(String bootHost, int bootPort, int localPort) {
		Environment env = new Environment();
		this.node = new PastryNode(new RandomNodeIdFactory(env).generateNodeId(), env);
	}

	/** The node of this overlay, ready at once. */
	public PastryNode getPastryNode() {
		return node;
	}
}
