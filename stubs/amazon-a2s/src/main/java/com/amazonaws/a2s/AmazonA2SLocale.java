// Stand-in for the outside product-advertising client's locale (com.amazonaws.a2s.AmazonA2SLocale),
// which no registry serves. Only the constant the web search demo uses.
package com.amazonaws.a2s;

public enum AmazonA2SLocale {

	UK("www.amazon.co.uk");

	private final String siteHost;

	AmazonA2SLocale(String siteHost) {
		this.siteHost = siteHost;
	}

	/** Host of the shop site that detail page links point to. */
	public String getSiteHost() {
		return siteHost;
	}
}
