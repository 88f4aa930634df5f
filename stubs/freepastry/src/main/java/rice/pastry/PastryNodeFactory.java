// Stand-in for the outside peer-to-peer overlay library (rice.*), which no registry serves.
// Makes nodes.
package rice.pastry;

public abstract class PastryNodeFactory {

	/** A new node that joins the overlay through the given node (null to start a new overlay). */
	public abstract PastryNode newNode(NodeHandle bootHandle);
}
