/*
 * Holds a tree similarity and an array of mapping elements, both stored as given, and looks up an
 * element by its source concept.
 */
package org.welrorio.module.matcher.impl;

import java.io.Serializable;

import org.welrorio.module.matcher.MappingElement;
import org.welrorio.module.matcher.TreeMapping;

public class TreeMappingImpl implements TreeMapping,Serializable {

	private static final long serialVersionUID = 5669481385013271477L;
	private double treeSimilarity;
	private MappingElement[] mappings;

	
	@Override
	public double getTreeSimilarity() {
		return treeSimilarity;
	}

	@Override
	public void setTreeSimilarity(double treeSimilarity) {
		this.treeSimilarity = treeSimilarity;
	}

	@Override
	public MappingElement[] getMappings() {
		return mappings;
	}

	@Override
	public void setMappings(MappingElement[] mappings) {
		this.mappings = mappings;
	}

	public TreeMappingImpl(){
		this(0,null);
	}
	
	public TreeMappingImpl(double treeSimilarity, MappingElement[] mappings){
		this.treeSimilarity = treeSimilarity;
		this.mappings = mappings;
	}
	
	/**
	 * A linear scan that returns the first element whose source concept's toString equals
	 * sourceElement's; for example, Integer 5 matches "5". It returns null when nothing matches.
	 * The mappings array, each source concept and the argument must be non-null.
	 */
	public MappingElement getMapping(Object sourceElement) {
		for (MappingElement me:mappings){
			if (me.getSourceStructureConcept().toString().equals(sourceElement.toString()))
				return me;
		}
		return null;
	}
}
