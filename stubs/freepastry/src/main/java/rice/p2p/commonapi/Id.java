// Stand-in for the outside peer-to-peer overlay library (rice.*), which no registry serves.
// An identifier in the overlay's key space.
package rice.p2p.commonapi;

import java.io.Serializable;

public interface Id extends Serializable {
}
