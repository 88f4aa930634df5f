// Stand-in for the outside product-advertising client's offer summary bean
// (com.amazonaws.a2s.model.OfferSummary), which no registry serves.
package com.amazonaws.a2s.model;

public class OfferSummary {

	private Price lowestNewPrice;
	private Price lowestUsedPrice;

	public Price getLowestNewPrice() { return lowestNewPrice; }

	public void setLowestNewPrice(Price lowestNewPrice) { this.lowestNewPrice = lowestNewPrice; }

	public boolean isSetLowestNewPrice() { return lowestNewPrice != null; }

	public Price getLowestUsedPrice() { return lowestUsedPrice; }

	public void setLowestUsedPrice(Price lowestUsedPrice) { this.lowestUsedPrice = lowestUsedPrice; }

	public boolean isSetLowestUsedPrice() { return lowestUsedPrice != null; }
}
