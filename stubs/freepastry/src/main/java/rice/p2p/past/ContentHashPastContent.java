// Stand-in for the outside peer-to-peer overlay library (rice.*), which no registry serves.
// Content whose identifier is fixed when it is made.
package rice.p2p.past;

import rice.p2p.commonapi.Id;

public abstract class ContentHashPastContent implements PastContent {

	private static final long serialVersionUID = 1L;

	private final Id id;

	public ContentHashPastContent(Id id) {
		this.id = id;
	}

	public Id getId() {
		return id;
	}
}
