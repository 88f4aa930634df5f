// Stand-in for the outside peer-to-peer overlay library (rice.*), which no registry serves.
// What a GCPast store keeps about content: its expiry time.
package rice.p2p.past.gc;

import java.io.Serializable;

public class GCPastMetadata implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long expiration;

	public GCPastMetadata(long expiration) {
		this.expiration = expiration;
	}
}
