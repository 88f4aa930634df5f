// Stand-in for the outside product-advertising client's result batch
// (com.amazonaws.a2s.model.Items), which no registry serves.
package com.amazonaws.a2s.model;

import java.util.ArrayList;
import java.util.List;

public class Items {

	private final List<Item> item = new ArrayList<Item>();

	/** Never null. */
	public List<Item> getItem() { return item; }
}
