// Stand-in for the outside peer-to-peer overlay library (rice.*), which no registry serves.
// A place that keeps objects by identifier (this stand-in's own design: the callers never name it).
package rice.persistence;

import java.io.IOException;
import java.io.Serializable;

import rice.p2p.commonapi.Id;

public interface Storage {

	/** Keeps obj under id, replacing what was there; false when there is no room. */
	boolean store(Id id, Serializable obj) throws IOException;

	/** The object kept under id, or null. */
	Serializable getObject(Id id) throws IOException;

	/** Forgets id; false when nothing was kept under it. */
	boolean unstore(Id id) throws IOException;
}
