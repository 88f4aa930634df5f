// Stand-in for the outside peer-to-peer overlay library (rice.*), which no registry serves.
// A node of the overlay; this stand-in's nodes are local and ready as soon as they exist.
package rice.pastry;

import rice.environment.Environment;

public class PastryNode {

	private final Id id;
	private final Environment environment;

	public PastryNode(Id id, Environment environment) {
		this.id = id;
		this.environment = environment;
	}

	public boolean isReady() {
		return true;
	}

	public Environment getEnvironment() {
		return environment;
	}

	@Override
	public String toString() {
		return "PastryNode" + id;
	}
}
