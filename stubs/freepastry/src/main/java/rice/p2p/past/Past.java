// Stand-in for the outside peer-to-peer overlay library (rice.*), which no registry serves.
// The content store: insert and look up content by identifier.
package rice.p2p.past;

import rice.Continuation;
import rice.p2p.commonapi.Id;

public interface Past {

	/** Stores the content; the continuation gets one Boolean per replica written. */
	void insert(PastContent content, Continuation command);

	/** The continuation gets the stored content, or null when there is none. */
	void lookup(Id id, Continuation command);
}
