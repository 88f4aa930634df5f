package org.welrorio.module.matcher;

/**
 * Data structure for a mapping element. Basic elements forming an
 * alignment of tree.
 * It represents a relation between nodes of two trees.
 * 
 * In case of the simple string matching, we might apply the mapping elements in the same way, 
 * e.g. there might be n mapping elements for each label-node,
 * where each one represents a semantic relation that holds between 
 * the label of the corresponding node and a specific element from the 
 * predefined set.
 * Note: It might be necessary to handle mapping elements as objects, 
 * in order to be able to avoid the recalculation of the values of the string matchers.
 * Note: Usually, the string matchers return (categorize) only a semantic relation.
 * 
 * 
 *
 */
public interface MappingElement {

	/**
	 * Semantic relations - available in the S-Match algorithm.
	 * 
	 *
	 */
	public enum SEMANTIC_RELATION {MORE_GENERAL, LESS_GENERAL, EQUIVALENT_TO, DISJOINT_FROM, NOT_RELATED};

	
	/**
	 * Get the id of the mapping element.
	 * 
	 * @return the id of the mapping element.
	 */
	public abstract int getMappingElementID();

	/**
	 * Set the id of the mapping element.
	 * 
	 * @param mappingElementID
	 *            the id of the mapping element.
	 */
	public abstract void setMappingElementID(int mappingElementID);

	/**
	 * Get a semantic relation expressed inside a mapping element.
	 * 
	 * @return a semantic relation expressed inside the mapping
	 *         element from the set of possible semantic relations {} u
	 *         -equivalence, -more general, -less general, -disjoint, none.
	 */
	public abstract SEMANTIC_RELATION getSemanticRelation();

	/**
	 * Set a semantic relation expressed inside a mapping element.
	 * 
	 * @param semanticRelation
	 *            a semantic relation expressed inside the mapping
	 *            element.
	 */
	public abstract void setSemanticRelation(
			SEMANTIC_RELATION semanticRelation);

	/**
	 * Get a source term.
	 * 
	 * @return a source term.
	 */
	public abstract Object getSourceStructureConcept();

	/**
	 * Set a source concept.
	 * 
	 * @param sourceStructureConcept
	 *            a source term.
	 */
	public abstract void setSourceStructureConcept(
			Object sourceStructureConcept);

	/**
	 * Get a target concept.
	 * 
	 * @return a target term.
	 */
	public abstract Object getTargetStructureConcept();

	/**
	 * Set a target concept.
	 * 
	 * @param targetStructureConcept
	 *            a target term.
	 */
	public abstract void setTargetStructureConcept(
			Object targetStructureConcept);

	/**
	 * Get a similarity degree'.
	 * 
	 * @return a similarity degree.
	 */
	public abstract double getSimilarity();

	/**
	 * Set a similarity degree'.
	 * 
	 * @param similarity
	 *            a similarity degree.
	 */
	public abstract void setSimilarity(double similarity);

}
