// Stand-in for the outside peer-to-peer overlay library (rice.*), which no registry serves.
// A reference to a node of the overlay.
package rice.p2p.commonapi;

public interface NodeHandle {
}
