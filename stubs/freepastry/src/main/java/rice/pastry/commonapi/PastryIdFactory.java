// Stand-in for the outside peer-to-peer overlay library (rice.*), which no registry serves.
// The identifier factory of a node.
package rice.pastry.commonapi;

import rice.environment.Environment;
import rice.p2p.commonapi.IdFactory;

public class PastryIdFactory implements IdFactory {

	public PastryIdFactory(Environment environment) {
	}
}
