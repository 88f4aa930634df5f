// Stand-in for the outside peer-to-peer overlay library (rice.*), which no registry serves.
// Keeps objects in a storage and serves repeated reads from a cache.
package rice.persistence;

import java.io.IOException;
import java.io.Serializable;

import rice.p2p.commonapi.Id;
import rice.p2p.commonapi.IdFactory;

public class StorageManagerImpl {

	private final Storage storage;
	private final Cache cache;

	public StorageManagerImpl(IdFactory factory, Storage storage, Cache cache) {
		this.storage = storage;
		this.cache = cache;
	}

	/** Stores obj under id; false when the storage has no room for it. */
	public boolean store(Id id, Serializable obj) throws IOException {
		cache.uncache(id);
		boolean stored = storage.store(id, obj);
		if (stored) {
			cache.cache(id, obj);
		}
		return stored;
	}

	/** The object stored under id, or null. */
	public Serializable getObject(Id id) throws IOException {
		Serializable obj = cache.getObject(id);
		if (obj == null) {
			obj = storage.getObject(id);
			if (obj != null) {
				cache.cache(id, obj);
			}
		}
		return obj;
	}
}
