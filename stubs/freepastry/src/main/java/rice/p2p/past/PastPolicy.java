// Stand-in for the outside peer-to-peer overlay library (rice.*), which no registry serves.
// How a store treats content; this stand-in has one policy that accepts everything.
package rice.p2p.past;

public interface PastPolicy {

	class DefaultPastPolicy implements PastPolicy {

		public DefaultPastPolicy() {
		}
	}
}
