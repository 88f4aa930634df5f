// Stand-in for the outside product-advertising client's item bean
// (com.amazonaws.a2s.model.Item), which no registry serves.
package com.amazonaws.a2s.model;

/**
 * Only four parts; the real bean also carries images, offers and more.
 */
public class Item {

	private String asin;
	private String detailPageURL;
	private ItemAttributes itemAttributes;
	private OfferSummary offerSummary;

	public String getASIN() { return asin; }

	public void setASIN(String asin) { this.asin = asin; }

	public String getDetailPageURL() { return detailPageURL; }

	public void setDetailPageURL(String detailPageURL) { this.detailPageURL = detailPageURL; }

	public ItemAttributes getItemAttributes() { return itemAttributes; }

	public void setItemAttributes(ItemAttributes itemAttributes) { this.itemAttributes = itemAttributes; }

	public boolean isSetItemAttributes() { return itemAttributes != null; }

	public OfferSummary getOfferSummary() { return offerSummary; }

	public void setOfferSummary(OfferSummary offerSummary) { this.offerSummary = offerSummary; }

	public boolean isSetOfferSummary() { return offerSummary != null; }
}
