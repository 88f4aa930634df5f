/*
 * Runs the web search model between a publishing peer, an eBay peer with PeerEbayOKC and an Amazon
 * peer with the nested Amazon class, then checks what the Amazon peer was given to show. Before
 * the peers start, the eBay URL setting is pointed at an EBaySearchServer on local port 25490,
 * from which the eBay search reads its items. Amazon replaces both dialogs: it fixes the keyword
 * to guitar and queues the keyword and both result lists into shown.
 */
package org.welrorio.demo.websearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.welrorio.core.management.impl.PropertiesConfigurationManager;
import org.welrorio.core.module.interpreter.Argument;
import org.welrorio.demo.websearch.okc.PeerAmazonOKC;
import org.welrorio.demo.websearch.okc.PeerEbayOKC;
import org.welrorio.demo.websearch.okc.lib.ebay.webbot.EBaySearch;
import org.welrorio.peer.LocalNetwork;
import org.welrorio.stubs.ebaysearch.EBaySearchServer;

/**
 * The web search interaction between peers on this machine, through the discovery service, the
 * peers' managers and negotiators and a coordinator, the eBay peer reading the eBay stand-in.
 */
public class WebSearchRuntimeTest {

	/**
	 * Each element holds the keyword, the Amazon list and the eBay list, in that order.
	 */
	static final BlockingQueue<Object[]> shown = new LinkedBlockingQueue<Object[]>();

	/** The Amazon peer's OKC, typing the keyword instead of asking for it. */
	public static class Amazon extends PeerAmazonOKC {
		public boolean askKeyword(Argument keyword) {
			keyword.setValue("guitar");
			return true;
		}

		public boolean showResults(Argument keyword, Argument amazonResults, Argument ebayResults) {
			shown.add(new Object[] { keyword.getValue(), amazonResults.getValue(), ebayResults.getValue() });
			return true;
		}
	}

	private LocalNetwork network;

	@After
	public void stop() {
		network.stop();
	}

	@Test
	public void bothResultListsReachTheAmazonPeer() throws Exception {
		PropertiesConfigurationManager settings = new PropertiesConfigurationManager();
		settings.init();
		// Set before any peer starts, so the eBay search of this run reads the local address.
		settings.updateValue(EBaySearch.URL_SETTING, "http://127.0.0.1:25490");
		new EBaySearchServer(25490, null).start();
		network = new LocalNetwork(25400);
		network.new TestPeer(25401).publish("005_websearch/lcc/websearch.lcc", "websearch");
		network.new TestPeer(25402).play("peerEbay", PeerEbayOKC.class, 1, "websearch");
		network.new TestPeer(25403).play("peerAmazon", Amazon.class, 1, "websearch");

		// poll returns null after 60 seconds without a result, and results[0] would then throw.
		Object[] results = shown.poll(60, TimeUnit.SECONDS);
		assertEquals("guitar", results[0]);
		List<?> amazon = (List<?>) results[1];
		List<?> ebayItems = (List<?>) results[2];
		// Each list element is the toString of one item found.
		assertEquals(4, amazon.size());
		assertTrue(amazon.get(0).toString().contains("Title: A Beginner's Guitar Songbook"));
		assertEquals(3, ebayItems.size());
		assertTrue(ebayItems.get(0).toString().contains("Title: Acoustic Guitar Full Size Natural Finish with Case"));
		// The two end reports may come in either order. Renaming peerAmazon to peerEbay lets one
		// expected string fit both.
		assertEquals("peerEbay succeeded", network.nextEnd(10).replace("peerAmazon", "peerEbay"));
		assertEquals("peerEbay succeeded", network.nextEnd(10).replace("peerAmazon", "peerEbay"));
	}
}
