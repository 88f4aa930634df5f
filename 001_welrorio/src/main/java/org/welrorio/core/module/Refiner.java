package org.welrorio.core.module;

import java.util.Set;

/**
 * Expands a set of search keywords.
 */
public interface Refiner {

	public Set<String> expandKeywordSet(Set<String> keywords);
}
