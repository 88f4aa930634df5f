// Stand-in for the outside peer-to-peer overlay library (rice.*), which no registry serves.
// A set of identifiers.
package rice.p2p.commonapi;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class IdSet {

	private final Set<Id> ids;

	public IdSet(Collection<? extends Id> ids) {
		this.ids = new LinkedHashSet<Id>(ids);
	}

	public Id[] asArray() {
		return ids.toArray(new Id[0]);
	}
}
