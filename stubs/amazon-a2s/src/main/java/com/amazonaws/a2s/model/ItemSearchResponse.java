// Stand-in for the outside product-advertising client's response bean
// (com.amazonaws.a2s.model.ItemSearchResponse), which no registry serves.
package com.amazonaws.a2s.model;

import java.util.ArrayList;
import java.util.List;

public class ItemSearchResponse {

	private final List<Items> items = new ArrayList<Items>();

	/** One batch per request; never null. */
	public List<Items> getItems() { return items; }
}
