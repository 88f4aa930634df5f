// Stand-in for the outside peer-to-peer overlay library (rice.*), which no registry serves.
// Gives each new node a random 160-bit identifier.
package rice.pastry.standard;

import java.security.SecureRandom;

import rice.environment.Environment;
import rice.pastry.Id;
import rice.pastry.NodeIdFactory;

public class RandomNodeIdFactory implements NodeIdFactory {

	private final SecureRandom random = new SecureRandom();

	public RandomNodeIdFactory(Environment environment) {
	}

	public Id generateNodeId() {
		byte[] bytes = new byte[20];
		random.nextBytes(bytes);
		return Id.build(bytes);
	}
}
