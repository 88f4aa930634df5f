/*
 * Converts a discovery ID into a Pastry Id used as storage key.
 */
package org.welrorio.service.discovery;

import org.welrorio.core.id.ID;

import rice.pastry.Id;

public class Util {
	
	public static Id discoveryIdToStorageId(ID id) {
		return Id.build(id.getIdentifier().getBytes());
	}
}
