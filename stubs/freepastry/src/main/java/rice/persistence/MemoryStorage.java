// Stand-in for the outside peer-to-peer overlay library (rice.*), which no registry serves.
// Storage in a map, lost when the process ends.
package rice.persistence;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import rice.p2p.commonapi.Id;
import rice.p2p.commonapi.IdFactory;

public class MemoryStorage implements Storage {

	private final Map<Id, Serializable> objects = new LinkedHashMap<Id, Serializable>();

	public MemoryStorage(IdFactory factory) {
	}

	public synchronized boolean store(Id id, Serializable obj) {
		objects.put(id, obj);
		return true;
	}

	public synchronized Serializable getObject(Id id) {
		return objects.get(id);
	}

	public synchronized boolean unstore(Id id) {
		return objects.remove(id) != null;
	}
}
