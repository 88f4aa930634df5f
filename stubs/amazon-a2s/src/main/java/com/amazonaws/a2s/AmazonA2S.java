// Stand-in for the outside product-advertising client interface (com.amazonaws.a2s.AmazonA2S), which
// no registry serves. Only the member the web search demo calls.
package com.amazonaws.a2s;

import com.amazonaws.a2s.model.ItemSearchRequest;
import com.amazonaws.a2s.model.ItemSearchResponse;

public interface AmazonA2S {

	/** One Items batch per request, in request order. */
	ItemSearchResponse itemSearch(ItemSearchRequest... requests);
}
