// Stand-in for the outside peer-to-peer overlay library (rice.*), which no registry serves.
// The content store of one node: everything is kept in the node's own storage manager (one replica,
// whatever count is asked for); there is no network and no collection of expired content.
package rice.p2p.past.gc;

import java.io.IOException;

import rice.Continuation;
import rice.p2p.commonapi.Id;
import rice.p2p.past.PastContent;
import rice.p2p.past.PastPolicy;
import rice.pastry.PastryNode;
import rice.persistence.StorageManagerImpl;

public class GCPastImpl implements GCPast {

	private final StorageManagerImpl manager;

	public GCPastImpl(PastryNode node, StorageManagerImpl manager, int replicas, String instance, PastPolicy policy,
			long collectionInterval) {
		this.manager = manager;
	}

	/** Stores the content and delivers a one-element Boolean[] (false when the storage refused it). */
	public void insert(PastContent content, Continuation command) {
		boolean stored;
		try {
			stored = manager.store(content.getId(), content);
		} catch (IOException e) {
			command.receiveException(e);
			return;
		}
		command.receiveResult(new Boolean[] { Boolean.valueOf(stored) });
	}

	/** Delivers the stored content, or null. */
	public void lookup(Id id, Continuation command) {
		Object found;
		try {
			found = manager.getObject(id);
		} catch (IOException e) {
			command.receiveException(e);
			return;
		}
		command.receiveResult(found);
	}
}
