/*
 * Starts a local eBay search server before each test, fetches its result pages over HTTP with
 * WebbotsSession and checks what EBayResult extracts: the fields of each listing, how it copes
 * when one cell's markup changes, and an empty list for a search with no hits.
 */
package org.welrorio.demo.websearch.okc.lib.ebay.webbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.welrorio.demo.websearch.okc.lib.ebay.SimpleEBayItem;
import org.welrorio.stubs.ebaysearch.EBaySearchServer;

/**
 * Parsing result pages of the eBay search stand-in.
 */
public class EBayResultTest {

	private String base;

	@Before
	public void startServer() throws Exception {
		// The port passed is 0, so base is built from getPort after start rather than from a fixed
		// number.
		EBaySearchServer server = new EBaySearchServer(0, null);
		server.start();
		base = "http://127.0.0.1:" + server.getPort();
	}

	private List<SimpleEBayItem> search(String title) throws Exception {
		String page = new WebbotsSession().get(base + "/search/search.dll?satitle=" + title);
		return new EBayResult().extractResults(page);
	}

	@Test
	public void readsEachBuyItNowItem() throws Exception {
		List<SimpleEBayItem> items = search("java");
		assertEquals(2, items.size());

		SimpleEBayItem first = items.get(0);
		assertEquals("Learning Java A Practical Guide Paperback Like New", first.getTitle());
		assertEquals(base + "/itm/110000000001", first.getEbayURL());
		assertEquals(18.50, first.getEbayPrice(), 0.001);
		assertEquals(2.80, first.getPostage(), 0.001);

		SimpleEBayItem second = items.get(1);
		assertEquals("Java Network Programming Step by Step Hardback", second.getTitle());
		assertEquals(base + "/itm/110000000003", second.getEbayURL());
		assertEquals(22.99, second.getEbayPrice(), 0.001);
		assertEquals(0, second.getPostage(), 0.001);
	}

	/** A listing whose postage or time cell has another markup gets 0 there; the other listings are read. */
	@Test
	public void anItemWithOtherCellMarkupDoesNotEndThePage() throws Exception {
		String page = new WebbotsSession().get(base + "/search/search.dll?satitle=java");
		// Each pair swaps a cell's opening tag for a plain one, first the postage cell's, then the
		// time cell's; replaceFirst changes only the first such cell on the page.
		for (String[] cell : new String[][] { { "<td class=\"ship ship fee\">", "<td class=\"ship\">" },
				{ "<td class=\"time  time rt\">", "<td class=\"time\">" } }) {
			List<SimpleEBayItem> items = new EBayResult().extractResults(page.replaceFirst(cell[0], cell[1]));
			assertEquals(2, items.size());
			assertEquals("Learning Java A Practical Guide Paperback Like New", items.get(0).getTitle());
			// In both cases the first listing's postage reads as 0, while the second listing still
			// gives its price of 22.99.
			assertEquals(0, items.get(0).getPostage(), 0.001);
			assertEquals(22.99, items.get(1).getEbayPrice(), 0.001);
		}
	}

	@Test
	public void anEmptyResultPageGivesNoItems() throws Exception {
		// A title with no hits gives an empty list, not null or an exception.
		assertTrue(search("zebra").isEmpty());
	}
}
