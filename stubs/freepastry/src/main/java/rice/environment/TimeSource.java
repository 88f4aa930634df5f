// Stand-in for the outside peer-to-peer overlay library (rice.*), which no registry serves.
// The clock of an Environment: the system clock.
package rice.environment;

public class TimeSource {

	public long currentTimeMillis() {
		return System.currentTimeMillis();
	}
}
