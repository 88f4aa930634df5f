// Stand-in for the outside peer-to-peer overlay library (rice.*), which no registry serves.
// Content of a GCPast store.
package rice.p2p.past.gc;

import rice.p2p.past.PastContent;

public interface GCPastContent extends PastContent {

	GCPastContentHandle getHandle(GCPast local, long expiration);

	GCPastMetadata getMetadata(long expiration);

	long getVersion();
}
