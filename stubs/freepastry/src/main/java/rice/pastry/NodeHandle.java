// Stand-in for the outside peer-to-peer overlay library (rice.*), which no registry serves.
// A reference to a node, by its socket address.
package rice.pastry;

import java.net.InetSocketAddress;

public class NodeHandle implements rice.p2p.commonapi.NodeHandle {

	private final InetSocketAddress address;

	public NodeHandle(InetSocketAddress address) {
		this.address = address;
	}

	@Override
	public String toString() {
		return "NodeHandle[" + address + "]";
	}
}
