// Stand-in for the outside keyword discovery library (package discovery), which no registry serves.
// Receives the answer of an asynchronous search.
package discovery;

import java.io.Serializable;
import java.util.Set;

public interface DiscoveryCallback {

	/**
	 * Called once per search, off the searching thread.
	 *
	 * @param peer      the node that answered
	 * @param type      the type searched for
	 * @param responses the matching values (empty when nothing matches)
	 * @param query     the keywords searched for
	 * @param queryID   the number of this search
	 */
	void handleAnswer(String peer, String type, Set<Serializable> responses, String[] query, int queryID);
}
