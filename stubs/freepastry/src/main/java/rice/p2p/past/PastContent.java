// Stand-in for the outside peer-to-peer overlay library (rice.*), which no registry serves.
// Content kept in the store, under its own identifier.
package rice.p2p.past;

import java.io.Serializable;

import rice.p2p.commonapi.Id;

public interface PastContent extends Serializable {

	Id getId();
}
