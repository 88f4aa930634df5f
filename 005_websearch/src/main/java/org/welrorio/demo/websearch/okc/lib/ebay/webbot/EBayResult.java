/*
 * Scrapes listings out of a search results page by plain string matching on fixed HTML fragments.
 * extractResults cuts out the block between two markers, splits it into one table per listing and
 * passes each Buy It Now listing to parseItem. parseItem calls the extract methods, which all rely
 * on getTextBetween. A listing whose markers are not found gets an empty title or URL, or a 0.0
 * price.
 */
package org.welrorio.demo.websearch.okc.lib.ebay.webbot;

import java.util.ArrayList;
import java.util.List;

import org.welrorio.demo.websearch.okc.lib.ebay.SimpleEBayItem;

public class EBayResult {

	public List<SimpleEBayItem> extractResults(String content)
			throws Exception {

		ArrayList<SimpleEBayItem> list = new ArrayList<SimpleEBayItem>();

		String noResult = "<span class='countClass'>0</span> <span class='matchClass'>results found for</span>";
		// A page of matching categories or a zero result count gives an empty list before any
		// cutting is done.
		if (content.contains("Matching categories") || content.contains(noResult)) {
			return list;
		}

		String start = "<table class=\"nol\">";
		String end = "<div id=\"rtm_html_274\">";

		int sIndex = content.indexOf(start);
		int eIndex = content.indexOf(end);

		// Both markers are searched from the start of the page; if the end marker came before the
		// start marker, the substring below would throw.
		if ((sIndex < 0) || (eIndex < 0)) {
			return list;
		} else {
			System.out.println("start=" + sIndex + "   end=" + eIndex);
		}

		content = content.substring(sIndex, eIndex);

		// The cut text begins with the separator, so the first array element is empty; the Buy It
		// Now check drops it.
		String[] items = content.split("<table class=\"nol\">");

		for (String itemHtml : items) {
			System.out.println(itemHtml);
			if (itemHtml.contains("Buy It Now")) {
				SimpleEBayItem iObj = parseItem(itemHtml);
				list.add(iObj);
			}
		}

		return list;

	}



	private SimpleEBayItem parseItem(String html) {

		SimpleEBayItem item = new SimpleEBayItem();

		// The URL is read first because extractTitle builds its start marker around it.
		String url = extractURL(html);
		String title = extractTitle(html, url);
		double price = extractPrice(html);
		double postage = extractPostage(html);

		item.setEbayURL(url);
		item.setTitle(title);
		item.setEbayPrice(price);
		item.setPostage(postage);

		return item;
	}

	public String extractURL(String html) {

		String start = "<td class=\"pic lt\"><a href=\"";
		String end = "\"><img src=\"";
		return getTextBetween(html, start, end);
	}

	public String extractTitle(String html, String url) {

		// Each fallback marker is tried only when the one before it is absent. If none match, the
		// last one stays in place and getTextBetween returns an empty title.
		String start = "<td class=\"details ttl\"><a href=\"" + url + "\">";
		if (html.indexOf(start)<0) {
			start = "<wbr/><a href=\"" + url + "\">";
		}
		if (html.indexOf(start)<0) {
			start = "<div class=\"ttl\"><a href=\"" + url + "\">";
		}
		System.out.println("start="+start);

		String end = "</a></div><div class=\"dynamic dynSgCol\">";
		if (html.indexOf(end)<0) {
			end = "</a></div><div class=\"sttl dynamic\">";
		}
		if (html.indexOf(end)<0) {
			end = "</a></td><td class=\"pay\">";
		}
		System.out.println("end="+end);

		return getTextBetween(html, start, end);
	}

	public double extractPrice(String html) {

		String start = "<td class=\"prices g-b\">";
		if (html.indexOf(start)<0) {
			start = "<td class=\"prices conprices g-b\">";
		}
		if (html.indexOf(start)<0) {
			start = "<td class=\"prices\"><div class=\"g-b\">";
		}

		String end = "</td><td class=\"ship ship fee";
		if (html.indexOf(end)<0) {
			end = "</td><td class=\"ship ship g-b\">";
		}

		String s = getTextBetween(html, start, end);

		// Some layouts wrap the price in div elements; in that case only the text between the
		// first div and the last closing div is kept.
		if (s.indexOf("<div>")>=0) {
			start = "<div>";
			end = "</div>";
			s = s.substring(s.indexOf(start)+start.length(),s.lastIndexOf(end));
		}

		double p = 0;
		try {
			// Drops the leading character, such as a currency sign, so £3.20 parses as 3.2. An
			// empty or non-numeric text throws; the exception is printed and the price stays 0.
			s = s.substring(1);
			p = Double.parseDouble(s);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return p;
	}

	private double extractPostage(String html) {

		String start = "</td><td class=\"ship ship fee\">+";
		if (html.indexOf(start)<0) {
			start = "<td class=\"ship ship fee confee\">+";
		}
		if (html.indexOf(start)<0) {
			start = "</td><td class=\"ship ship g-b\">";
		}
		String end = "</td><td class=\"time  time rt\">";
		if (html.indexOf(end)<0) {
			end = "</td><td class=\"time  time alert rt\">";
		}

		String s = getTextBetween(html, start, end);

		// A postage text of free, in any letter case, gives 0 without parsing; any other text is
		// parsed the same way as the price.
		if (s.equalsIgnoreCase("free")) {
			return 0;
		}

		double p = 0;
		try {
			s = s.substring(1);
			p = Double.parseDouble(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return p;
	}

	/**
	 * Both markers are looked up independently from the start of text, so end must occur after
	 * start. A missing start marker gives "". If substring rejects the bounds, the stack trace is
	 * printed and "" is returned.
	 */
	private String getTextBetween(String text, String start, String end) {
		String s = "";
		if (text.indexOf(start) < 0) {
			return s;
		}
		try {
			s = text.substring(text.indexOf(start) + start.length(), text.indexOf(end)).trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

}
