// Stand-in for the outside product-advertising client's request bean
// (com.amazonaws.a2s.model.ItemSearchRequest), which no registry serves.
package com.amazonaws.a2s.model;

import java.util.List;

/**
 * Only three fields; the real request has ItemPage, Sort and more.
 */
public class ItemSearchRequest {

	private String searchIndex;
	private String keywords;
	private List<String> responseGroup;

	public String getSearchIndex() { return searchIndex; }

	public void setSearchIndex(String searchIndex) { this.searchIndex = searchIndex; }

	public String getKeywords() { return keywords; }

	public void setKeywords(String keywords) { this.keywords = keywords; }

	public List<String> getResponseGroup() { return responseGroup; }

	public void setResponseGroup(List<String> responseGroup) { this.responseGroup = responseGroup; }
}
