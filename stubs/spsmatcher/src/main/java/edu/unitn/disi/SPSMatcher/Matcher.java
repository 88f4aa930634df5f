// Stand-in for the outside semantic matcher library's Matcher (edu.unitn.disi.SPSMatcher), which no
// registry serves. Written from what org.welrorio.module.matcher.impl.SPSMatcher calls.
package edu.unitn.disi.SPSMatcher;

import java.util.Properties;

/** Label and structure matching. */
public interface Matcher {

	/** How the structures given to treeMatch are written. */
	enum STRUCTURE_TYPE { RDF_ONTOLOGY, OWL_ONTOLOGY, STRING, LCC_CONSTRAINT, PREPROCESED_TREE_AS_A_STRING }

	MappingElement labelMatch(MappingElement[] previous, String source, String target, Properties settings);

	TreeMapping treeMatch(MappingElement[] previous, Object source, Object target, STRUCTURE_TYPE type,
			Properties settings);
}
