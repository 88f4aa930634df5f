// Stand-in for the outside semantic matcher library's tree mapping result
// (edu.unitn.disi.SPSMatcher.impl), which no registry serves. Plain holder.
package edu.unitn.disi.SPSMatcher.impl;

import java.io.Serializable;

import edu.unitn.disi.SPSMatcher.MappingElement;
import edu.unitn.disi.SPSMatcher.TreeMapping;

public class TreeMappingImpl implements TreeMapping, Serializable {

	private static final long serialVersionUID = 1L;

	private final MappingElement[] mappings;
	private final double treeSimilarity;

	public TreeMappingImpl(MappingElement[] mappings, double treeSimilarity) {
		this.mappings = mappings == null ? new MappingElement[0] : mappings;
		this.treeSimilarity = treeSimilarity;
	}

	public MappingElement[] getMappings() { return mappings; }

	public double getTreeSimilarity() { return treeSimilarity; }
}
