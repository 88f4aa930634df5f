/*
 * Keeps Discoverable objects in memory in a ConcurrentHashMap keyed by their ID: store replaces
 * any object with an equal ID, retrieve returns null for an unknown ID, and retrieveAll copies the
 * current values into a new list in no fixed order.
 */
package org.welrorio.service.storage.local;

import discovery.DiscoveryServiceException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.welrorio.core.Discoverable;
import org.welrorio.core.id.ID;
import org.welrorio.core.service.OKStorageService;

public class LocalStorage implements OKStorageService {
	
	private static final Logger LOG = Logger.getLogger(LocalStorage.class.getName());
	private Map<ID, Discoverable> store = null;	
	
	public LocalStorage() {
		store = new ConcurrentHashMap<ID, Discoverable>();
	}
	
	@Override
	public void store(Discoverable o) throws DiscoveryServiceException {	
		
		LOG.debug("Storing "+o.getID().getIdentifier()+" -> "+o);
		store.put(o.getID(), o);
	}

	@Override
	public Discoverable retrieve(ID id) throws DiscoveryServiceException {	
		
		LOG.debug("Retrieving "+id.toString());
		return store.get(id);
	}

	@Override
	public List<Discoverable> retrieveAll() {
		
		List<Discoverable> discoverableList = new ArrayList<Discoverable>();
		
		// Iteration is weakly consistent, so stores running at the same time may or may not show
		// up, and they never cause ConcurrentModificationException.
		for (Map.Entry<ID, Discoverable> currentEntry : store.entrySet()) {
			discoverableList.add(currentEntry.getValue());
		}		
		return discoverableList;
	}	
}
