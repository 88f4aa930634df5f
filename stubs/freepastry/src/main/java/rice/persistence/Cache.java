// Stand-in for the outside peer-to-peer overlay library (rice.*), which no registry serves.
// A bounded copy of recently used objects (this stand-in's own design: the callers never name it).
package rice.persistence;

import java.io.Serializable;

import rice.p2p.commonapi.Id;

public interface Cache {

	void cache(Id id, Serializable obj);

	/** The cached object, or null. */
	Serializable getObject(Id id);

	void uncache(Id id);
}
