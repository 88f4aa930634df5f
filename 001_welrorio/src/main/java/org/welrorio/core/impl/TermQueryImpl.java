package org.welrorio.core.impl;

import org.welrorio.core.Query;

/**
 * A search by keywords: whatever is indexed under one of the terms matches.
 */
public class TermQueryImpl implements Query {

	private static final long serialVersionUID = 1L;

	/** How many results a search keeps unless told otherwise. */
	public static final int DEFAULT_MAX_RESULTS = 100;

	private final String[] terms;

	private final long timeout;

	private int maxResults = DEFAULT_MAX_RESULTS;

	/**
	 * @param timeout how long the search may take, in milliseconds
	 */
	public TermQueryImpl(String[] terms, long timeout) {
		this.terms = terms;
		this.timeout = timeout;
	}

	public String[] getTerms() {
		return terms;
	}

	public long getTimeout() {
		return timeout;
	}

	public int getMaxResults() {
		return maxResults;
	}

	public void setMaxResults(int maxResults) {
		this.maxResults = maxResults;
	}
}
