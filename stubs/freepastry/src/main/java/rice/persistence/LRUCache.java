// Stand-in for the outside peer-to-peer overlay library (rice.*), which no registry serves.
// A cache over a storage, holding at most maxBytes of serialised objects and dropping the least
// recently used first.
package rice.persistence;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import rice.environment.Environment;
import rice.p2p.commonapi.Id;

public class LRUCache implements Cache {

	private final Storage storage;
	private final int maxBytes;
	/** Sizes of the cached objects, least recently used first. */
	private final LinkedHashMap<Id, Integer> sizes = new LinkedHashMap<Id, Integer>(16, 0.75f, true);
	private long usedBytes = 0;

	public LRUCache(Storage storage, int maxBytes, Environment environment) {
		this.storage = storage;
		this.maxBytes = maxBytes;
	}

	public synchronized void cache(Id id, Serializable obj) {
		uncache(id);
		int size = sizeOf(obj);
		if (size < 0 || size > maxBytes) {
			return;
		}
		try {
			if (!storage.store(id, obj)) {
				return;
			}
		} catch (IOException e) {
			return;
		}
		sizes.put(id, size);
		usedBytes += size;
		for (Iterator<Map.Entry<Id, Integer>> it = sizes.entrySet().iterator(); usedBytes > maxBytes && it.hasNext();) {
			Map.Entry<Id, Integer> eldest = it.next();
			it.remove();
			usedBytes -= eldest.getValue();
			forget(eldest.getKey());
		}
	}

	public synchronized Serializable getObject(Id id) {
		if (sizes.get(id) == null) {
			return null;
		}
		try {
			return storage.getObject(id);
		} catch (IOException e) {
			return null;
		}
	}

	public synchronized void uncache(Id id) {
		Integer size = sizes.remove(id);
		if (size != null) {
			usedBytes -= size;
			forget(id);
		}
	}

	private void forget(Id id) {
		try {
			storage.unstore(id);
		} catch (IOException e) {
			// the entry is gone from the index either way
		}
	}

	private static int sizeOf(Serializable obj) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(obj);
		} catch (IOException e) {
			return -1;
		}
		return bytes.size();
	}
}
