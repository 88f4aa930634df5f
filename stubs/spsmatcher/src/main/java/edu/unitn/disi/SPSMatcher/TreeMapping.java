// Stand-in for the outside semantic matcher library's TreeMapping (edu.unitn.disi.SPSMatcher),
// which no registry serves. Written from what org.welrorio.module.matcher.impl.SPSMatcher calls.
package edu.unitn.disi.SPSMatcher;

/** The result of matching two structures: one element per source node and an overall score. */
public interface TreeMapping {

	/** Never null; one element per source node, in pre-order. */
	MappingElement[] getMappings();

	/** Between 0 and 1. */
	double getTreeSimilarity();
}
