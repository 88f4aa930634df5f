// Stand-in for the outside peer-to-peer overlay library (rice.*), which no registry serves.
// Makes nodes that would listen on a port; this stand-in opens no socket, and its nodes are local.
package rice.pastry.socket;

import java.io.IOException;
import java.net.InetSocketAddress;

import rice.environment.Environment;
import rice.pastry.NodeHandle;
import rice.pastry.NodeIdFactory;
import rice.pastry.PastryNode;
import rice.pastry.PastryNodeFactory;

public class SocketPastryNodeFactory extends PastryNodeFactory {

	private final NodeIdFactory nodeIdFactory;
	private final Environment environment;

	public SocketPastryNodeFactory(NodeIdFactory nodeIdFactory, int port, Environment environment) throws IOException {
		if (port < 0 || port > 65535) {
			throw new IOException("port out of range: " + port);
		}
		this.nodeIdFactory = nodeIdFactory;
		this.environment = environment;
	}

	/** A handle for the node at the given address. */
	public NodeHandle getNodeHandle(InetSocketAddress address) {
		return new NodeHandle();
	}

	@Override
	public PastryNode newNode(NodeHandle bootHandle) {
		return new PastryNode(nodeIdFactory.generateNodeId(), environment);
	}
}
