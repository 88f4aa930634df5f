package org.welrorio.module.matcher;

/**
 * Basic element forming an alignment or tree mapping of trees, ontologies and string.
 * 
 * 
 * Dependent on the kind of the input structure (string, tree), we might either return a value, 
 * which is the net result from the matching process, that is in the range of [0,1], or a mapping of tree elements i
 * n the case of tree/ontology input elements/
 * 
 *
 */
public interface TreeMapping {

	/**
	 * Get a tree similarity.
	 * 
	 * @return the similarity in the tree.
	 */
	public abstract double getTreeSimilarity();

	/**
	 * Set a tree similarity.
	 * 
	 * @param treeSimilarity
	 *            the similarity in the tree.
	 */
	public abstract void setTreeSimilarity(double treeSimilarity);

	/**
	 * Set a tree mapings.
	 * 
	 * @param mappings
	 *            a set of mapping elements from the mappings.
	 */
	public abstract void setMappings(MappingElement[] mappings);

	/**
	 * Get a tree mapings.
	 * 
	 * @return a set of mapping elements from the mappings.
	 */
	public abstract MappingElement[] getMappings();

	/**
	 * Get a mapping element where the specified object is a source of the mapping element from the mapping.
	 * 
	 * @return the mapping element from the mapping.
	 */
	public abstract MappingElement getMapping(Object sourceElement);

}
