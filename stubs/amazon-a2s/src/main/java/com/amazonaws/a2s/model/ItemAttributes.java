// Stand-in for the outside product-advertising client's item attributes bean
// (com.amazonaws.a2s.model.ItemAttributes), which no registry serves.
package com.amazonaws.a2s.model;

public class ItemAttributes {

	private String title;
	private Price listPrice;

	public String getTitle() { return title; }

	public void setTitle(String title) { this.title = title; }

	public Price getListPrice() { return listPrice; }

	public void setListPrice(Price listPrice) { this.listPrice = listPrice; }

	public boolean isSetListPrice() { return listPrice != null; }
}
