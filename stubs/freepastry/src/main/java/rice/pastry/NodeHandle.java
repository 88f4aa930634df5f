// Stand-in for the outside peer-to-peer overlay library (rice.*), which no registry serves.
// A reference to a node; this stand-in's nodes are local, so it holds nothing.
package rice.pastry;

public class NodeHandle implements rice.p2p.commonapi.NodeHandle {
}
