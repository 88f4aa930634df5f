// Stand-in for the outside peer-to-peer overlay library (rice.*), which no registry serves.
// A reference to content in a GCPast store.
package rice.p2p.past.gc;

public interface GCPastContentHandle {
}
