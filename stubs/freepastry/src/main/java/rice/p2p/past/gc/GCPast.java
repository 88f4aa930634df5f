// Stand-in for the outside peer-to-peer overlay library (rice.*), which no registry serves.
// A content store whose content carries an expiry.
package rice.p2p.past.gc;

import rice.p2p.past.Past;

public interface GCPast extends Past {
}
