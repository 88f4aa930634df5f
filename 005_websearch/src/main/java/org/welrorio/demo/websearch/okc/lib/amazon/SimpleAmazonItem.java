/*
 * Plain holder for one search result; AmazonService fills it through the setters, and toString
 * renders it as a block of text with one line per field.
 */
package org.welrorio.demo.websearch.okc.lib.amazon;

public class SimpleAmazonItem {

	private String title;
	private String amazonASIN;
	/**
	 * Prices are whole currency units held as doubles, and 0.0 stands for no amount in the reply.
	 */
	private double amazonListPrice;
	private double amazonLowestNewPrice;
	private double amazonLowestUsedPrice;
	private String amazonURL;


	public String getTitle() {
		return title;
	}
	public void setTitle(final String title) {
		this.title = title;
	}
	public String getAmazonASIN() {
		return amazonASIN;
	}
	public void setAmazonASIN(final String amazonASIN) {
		this.amazonASIN = amazonASIN;
	}
	public String getAmazonURL() {
		return amazonURL;
	}
	public void setAmazonURL(final String amazonURL) {
		this.amazonURL = amazonURL;
	}
	public double getAmazonListPrice() {
		return amazonListPrice;
	}
	public void setAmazonListPrice(final double amazonListPrice) {
		this.amazonListPrice = amazonListPrice;
	}
	public double getAmazonLowestNewPrice() {
		return amazonLowestNewPrice;
	}
	public void setAmazonLowestNewPrice(final double amazonLowestNewPrice) {
		this.amazonLowestNewPrice = amazonLowestNewPrice;
	}
	public double getAmazonLowestUsedPrice() {
		return amazonLowestUsedPrice;
	}
	public void setAmazonLowestUsedPrice(final double amazonLowestUsedPrice) {
		this.amazonLowestUsedPrice = amazonLowestUsedPrice;
	}


	/**
	 * Each field goes on its own line ending in a newline. A price equal to 0 prints as NA, so a
	 * genuine zero price also shows NA, while a null title or URL prints as the word null.
	 */
	@Override
	public String toString() {
		String str = "Title: "+title+"\n";
		str += "ASIN: "+amazonASIN+"\n";
		str += "List Price: "+(amazonListPrice==0?"NA":amazonListPrice)+"\n";
		str += "Lowest New Price: "+(amazonLowestNewPrice==0?"NA":amazonLowestNewPrice)+"\n";
		str += "Lowest Used Price: "+(amazonLowestUsedPrice==0?"NA":amazonLowestUsedPrice)+"\n";
		str += "URL: "+amazonURL+"\n";
		return str;
	}

}
