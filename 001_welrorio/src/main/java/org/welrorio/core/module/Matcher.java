/*
 * Declares label and structure matching; treeMatch takes its source and target as plain Objects,
 * so the STRUCTURE_TYPE argument tells an implementation how to read them.
 */
package org.welrorio.core.module;

import java.util.Properties;

import org.welrorio.core.Module;
import org.welrorio.module.matcher.MappingElement;
import org.welrorio.module.matcher.TreeMapping;

/**
 * Finds the mappings between two labels or two structures, and their
 * similarity.
 */
public interface Matcher extends Module {

	/**
	 * Each value names one form that the Object arguments of treeMatch can take.
	 */
	public enum STRUCTURE_TYPE {
		STRING, LCC_CONSTRAINT, RDF_ONTOLOGY, OWL_ONTOLOGY, PREPROCESED_TREE_AS_A_STRING
	}

	public MappingElement labelMatch(MappingElement[] previous, String source, String target, Properties settings);

	public TreeMapping treeMatch(MappingElement[] previous, Object source, Object target, STRUCTURE_TYPE type,
			Properties settings);
}
