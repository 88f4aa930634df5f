/*
 * Wraps already serialized object bytes as PAST content whose key is the storage id that Util
 * derives from a discovery ID, and stamps it with the creation time from the given environment's
 * time source; the version is always 0 and the metadata carries only the expiration it is given.
 */
package org.welrorio.service.storage.distributed;

import org.welrorio.core.id.ID;
import org.welrorio.service.discovery.Util;

import rice.environment.Environment;
import rice.p2p.past.ContentHashPastContent;
import rice.p2p.past.gc.GCPast;
import rice.p2p.past.gc.GCPastContent;
import rice.p2p.past.gc.GCPastContentHandle;
import rice.p2p.past.gc.GCPastMetadata;

public class DiscoveryContent extends ContentHashPastContent implements
GCPastContent {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The caller's array is kept as is and getContent returns that same array.
	 */
	byte[] content = null;
	long timestamp = 0;
	
	public DiscoveryContent(Environment env, ID id, byte[] content) {
		super(Util.discoveryIdToStorageId(id));
		this.content = content;
		this.timestamp = env.getTimeSource().currentTimeMillis();
	}
	
	public byte[] getContent() {
		return this.content;
	}
	
	public long getTimestamp () {
		return this.timestamp;
	}

	@Override
	public GCPastContentHandle getHandle(GCPast local, long expiration) {
		return null;
	}

	@Override
	public GCPastMetadata getMetadata(long expiration) {
		return new GCPastMetadata(expiration);
	}

	@Override
	public long getVersion() {
		return 0;
	}
}
