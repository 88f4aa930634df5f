package org.welrorio.demo.websearch.okc;

import java.util.ArrayList;
import java.util.List;

import org.welrorio.core.OKC.impl.OKCFacadeImpl;
import org.welrorio.core.module.interpreter.Argument;
import org.welrorio.demo.websearch.okc.lib.ebay.SimpleEBayItem;
import org.welrorio.demo.websearch.okc.lib.ebay.webbot.EBaySearch;
import org.welrorio.demo.websearch.okc.lib.ebay.webbot.WebbotsSession;

/**
 * The eBay side of the web search: searches eBay (the site the setting websearch.ebay.url names)
 * for a keyword. Results travel as a list of Strings, which is Serializable.
 */
public class PeerEbayOKC extends OKCFacadeImpl {

	/**
	 * Searches eBay for the keyword; a failed search gives an empty list.
	 *
	 * @param keyword in: the keyword
	 * @param ebayResults out: an ArrayList of one String per Buy It Now item found
	 * @return always true
	 */
	public boolean searchEbay(Argument keyword, Argument ebayResults) {
		ArrayList<String> results = new ArrayList<String>();
		try {
			EBaySearch search = new EBaySearch(new WebbotsSession());
			search.setTitle(keyword.getValue().toString());
			List<SimpleEBayItem> items = search.searchGet();
			for (SimpleEBayItem item : items) {
				results.add(item.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ebayResults.setValue(results);
		return true;
	}
}
