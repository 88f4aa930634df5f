// Stand-in for the outside semantic matcher library's MappingElement (edu.unitn.disi.SPSMatcher),
// which no registry serves. Written from what org.welrorio.module.matcher.impl.SPSMatcher calls.
package edu.unitn.disi.SPSMatcher;

/** One correspondence between a source concept and a target concept. */
public interface MappingElement {

	/** The relation that holds between the source and the target concept. */
	enum SEMANTIC_RELATION { EQUIVALENT_TO, LESS_GENERAL, MORE_GENERAL, NOT_RELATED, DISJOINT_FROM }

	int getMappingElementID();

	void setMappingElementID(int mappingElementID);

	SEMANTIC_RELATION getSemanticRelation();

	void setSemanticRelation(SEMANTIC_RELATION semanticRelation);

	double getSimilarity();

	void setSimilarity(double similarity);

	Object getSourceStructureConcept();

	void setSourceStructureConcept(Object sourceStructureConcept);

	Object getTargetStructureConcept();

	void setTargetStructureConcept(Object targetStructureConcept);
}
