/*
 * Checks AmazonService keyword searches against the catalogue the client answers from: one search
 * within the Books index, where each field of the single hit is read, and one across every index,
 * where the hits and their order are checked.
 */
package org.welrorio.demo.websearch.okc.lib.amazon;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Keyword searches through the Amazon client stand-in's catalogue.
 */
public class AmazonServiceTest {

	@Test
	public void findsTheMatchingItemsOfTheIndex() throws Exception {
		List<SimpleAmazonItem> items = new AmazonService().searchItem("Books", "guitar");
		assertEquals(1, items.size());
		SimpleAmazonItem item = items.get(0);
		assertEquals("B0STUB0006", item.getAmazonASIN());
		assertEquals("A Beginner's Guitar Songbook", item.getTitle());
		assertEquals(12.50, item.getAmazonListPrice(), 0.001);
		assertEquals(9.99, item.getAmazonLowestNewPrice(), 0.001);
		assertEquals(4.50, item.getAmazonLowestUsedPrice(), 0.001);
	}

	@Test
	public void searchesEveryIndexForAll() throws Exception {
		List<String> asins = new ArrayList<String>();
		for (SimpleAmazonItem item : new AmazonService().searchItem("All", "guitar")) {
			asins.add(item.getAmazonASIN());
		}
		// All gives four hits here against one under Books, as an All index matches items of any
		// index.
		assertEquals(Arrays.asList("B0STUB0006", "B0STUB0013", "B0STUB0015", "B0STUB0016"), asins);
	}
}
