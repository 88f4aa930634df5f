/*
 * Runs the in-process matcher directly. Identical labels must come back as equivalent with
 * similarity 1.0, and tree similarity must fall from identical terms, to terms differing in one
 * leaf, to terms with another name and argument count.
 */
package org.welrorio.module.matcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.welrorio.core.module.Matcher;
import org.welrorio.module.matcher.impl.SPSMatcher;

/**
 * Label and term matches from the in-process matcher module.
 */
public class SPSMatcherTest {

	@Test
	public void equalLabelsAreEquivalentAndTermsScoreByTheirMatchingNodes() {
		SPSMatcher matcher = new SPSMatcher();
		matcher.init();

		MappingElement me = matcher.labelMatch(null, "hasPrice", "hasPrice", null);
		assertEquals(MappingElement.SEMANTIC_RELATION.EQUIVALENT_TO, me.getSemanticRelation());
		assertEquals(1.0, me.getSimilarity(), 0);

		double same = matcher.treeMatch(null, "f(a,b)", "f(a,b)", Matcher.STRUCTURE_TYPE.LCC_CONSTRAINT, null)
				.getTreeSimilarity();
		TreeMapping near = matcher.treeMatch(null, "f(a,b)", "f(a,c)", Matcher.STRUCTURE_TYPE.LCC_CONSTRAINT, null);
		double far = matcher.treeMatch(null, "f(a,b)", "g(x)", Matcher.STRUCTURE_TYPE.LCC_CONSTRAINT, null)
				.getTreeSimilarity();
		// f(a,b) against f(a,c) must give three mappings for the two three-node terms.
		assertEquals(3, near.getMappings().length);
		assertTrue(same > near.getTreeSimilarity() && near.getTreeSimilarity() > far);
	}
}
