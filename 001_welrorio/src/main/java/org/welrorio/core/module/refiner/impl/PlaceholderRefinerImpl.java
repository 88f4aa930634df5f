package org.welrorio.core.module.refiner.impl;

import java.util.Set;

import org.welrorio.core.module.Refiner;

/**
 * Expands nothing: the keywords come back as they are.
 */
public class PlaceholderRefinerImpl implements Refiner {

	@Override
	public Set<String> expandKeywordSet(Set<String> keywords) {
		return keywords;
	}
}
