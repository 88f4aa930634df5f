// Stand-in for the outside semantic matcher library's MappingElementImpl
// (edu.unitn.disi.SPSMatcher.impl), which no registry serves. Plain bean.
package edu.unitn.disi.SPSMatcher.impl;

import java.io.Serializable;

import edu.unitn.disi.SPSMatcher.MappingElement;

public class MappingElementImpl implements MappingElement, Serializable {

	private static final long serialVersionUID = 1L;

	private int mappingElementID;
	private SEMANTIC_RELATION semanticRelation;
	private double similarity;
	private Object sourceStructureConcept;
	private Object targetStructureConcept;

	public MappingElementImpl() {
	}

	MappingElementImpl(int id, Object source, Object target, SEMANTIC_RELATION relation, double similarity) {
		this.mappingElementID = id;
		this.sourceStructureConcept = source;
		this.targetStructureConcept = target;
		this.semanticRelation = relation;
		this.similarity = similarity;
	}

	public int getMappingElementID() { return mappingElementID; }

	public void setMappingElementID(int mappingElementID) { this.mappingElementID = mappingElementID; }

	public SEMANTIC_RELATION getSemanticRelation() { return semanticRelation; }

	public void setSemanticRelation(SEMANTIC_RELATION semanticRelation) { this.semanticRelation = semanticRelation; }

	public double getSimilarity() { return similarity; }

	public void setSimilarity(double similarity) { this.similarity = similarity; }

	public Object getSourceStructureConcept() { return sourceStructureConcept; }

	public void setSourceStructureConcept(Object o) { this.sourceStructureConcept = o; }

	public Object getTargetStructureConcept() { return targetStructureConcept; }

	public void setTargetStructureConcept(Object o) { this.targetStructureConcept = o; }

	@Override
	public String toString() {
		return sourceStructureConcept + " " + semanticRelation + " " + targetStructureConcept + " (" + similarity + ")";
	}
}
