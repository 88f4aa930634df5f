/*
 * Plain serializable holder for one mapping element, where each getter returns exactly what its
 * setter last stored. SPSMatcher builds these when copying results back from the external matching
 * component.
 */
package org.welrorio.module.matcher.impl;

import java.io.Serializable;

import org.welrorio.module.matcher.MappingElement;

public class MappingElementImpl implements MappingElement,Serializable {

	private static final long serialVersionUID = -5923377119487372635L;
	private int mappingElementID;
	/**
	 * Both concepts are typed Object, so serializing this element succeeds only if the objects
	 * placed here are serializable too.
	 */
	private Object sourceStructureConcept;
	private Object targetStructureConcept;
	private SEMANTIC_RELATION semanticRelation;
	private double similarity = 0;
	
	
	/**
	 * A new element starts as DISJOINT_FROM with similarity 0, id 0 and null concepts; copying
	 * code overwrites all of these.
	 */
	public MappingElementImpl(){
		semanticRelation = SEMANTIC_RELATION.DISJOINT_FROM;
	}
	
	@Override
	public int getMappingElementID() {
		return mappingElementID;
	}

	@Override
	public void setMappingElementID(int mappingElementID) {
		this.mappingElementID = mappingElementID;

	}

	@Override
	public SEMANTIC_RELATION getSemanticRelation() {
		return semanticRelation;
	}

	@Override
	public void setSemanticRelation(SEMANTIC_RELATION semanticRelation) {
		this.semanticRelation = semanticRelation;

	}

	@Override
	public Object getSourceStructureConcept() {
		return sourceStructureConcept;
	}

	@Override
	public void setSourceStructureConcept(Object sourceStructureConcept) {
		this.sourceStructureConcept = sourceStructureConcept;

	}

	@Override
	public Object getTargetStructureConcept() {
		return targetStructureConcept;
	}

	@Override
	public void setTargetStructureConcept(Object targetStructureConcept) {
		this.targetStructureConcept = targetStructureConcept;
	}

	@Override
	public double getSimilarity() {
		return similarity;
	}

	@Override
	public void setSimilarity(double similarity) {
		this.similarity = similarity;
	}

}
