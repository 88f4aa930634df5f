// Stand-in for the outside peer-to-peer overlay library (rice.*), which no registry serves.
// The services a node runs with; only the clock is needed here.
package rice.environment;

public class Environment {

	private final TimeSource timeSource = new TimeSource();

	public Environment() {
	}

	public TimeSource getTimeSource() {
		return timeSource;
	}
}
