/*
 * Declares storage of Discoverable items keyed by ID; only retrieveAll declares no checked
 * exception.
 */
package org.welrorio.core.service;

import discovery.DiscoveryServiceException;

import java.util.List;

import org.welrorio.core.Discoverable;
import org.welrorio.core.id.ID;

public interface OKStorageService {
	
	void store(Discoverable item) throws DiscoveryServiceException;

	Discoverable retrieve(ID id) throws DiscoveryServiceException;

	List<Discoverable> retrieveAll();

}
