// Stand-in for the outside peer-to-peer overlay library (rice.*), which no registry serves.
// Makes the identifier of a new node.
package rice.pastry;

public interface NodeIdFactory {

	Id generateNodeId();
}
