/*
 * Holds one listing parsed by EBayResult, namely its title, page URL, price and postage; toString
 * gives one labelled line per field.
 */
package org.welrorio.demo.websearch.okc.lib.ebay;

public class SimpleEBayItem {

	private String title;
	private double ebayPrice;
	/**
	 * This is 0.0 when the postage text is free or cannot be parsed, and toString prints it as 0.0
	 * rather than a placeholder.
	 */
	private double postage;
	private String ebayURL;


	public String getTitle() {
		return title;
	}
	public void setTitle(final String title) {
		this.title = title;
	}
	public double getEbayPrice() {
		return ebayPrice;
	}
	public void setEbayPrice(final double ebayPrice) {
		this.ebayPrice = ebayPrice;
	}
	public String getEbayURL() {
		return ebayURL;
	}
	public void setEbayURL(final String ebayURL) {
		this.ebayURL = ebayURL;
	}


	public double getPostage() {
		return postage;
	}
	public void setPostage(final double postage) {
		this.postage = postage;
	}

	@Override
	public String toString() {
		String str = "Title: "+title+"\n";
		str += "Price: "+ebayPrice+"\n";
		str += "Postage: "+postage+"\n";
		str += "URL: "+ebayURL+"\n";
		return str;
	}

}
