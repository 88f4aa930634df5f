// Stand-in for the eBay search result pages that the web search demo scrapes (005_websearch,
// lib/ebay/webbot: EBaySearch builds the URL, EBayResult parses the page). A small HTTP server on
// 127.0.0.1 that answers GET /search/search.dll?satitle=<words> with a result page built from the
// catalogue shipped with the stand-in (class-path resource org/welrorio/stubs/ebaysearch/catalogue.tsv).
// Start: java -cp <classes> org.welrorio.stubs.ebaysearch.EBaySearchServer [port [catalogueFile]]
package org.welrorio.stubs.ebaysearch;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.welrorio.stubs.ebaysearch.EBaySearchCatalogue.Listing;

/**
 * Loads the catalogue and binds a loopback server in the constructor, and start must follow before
 * requests are answered. Each request, whatever its method, is routed by handle: the search path
 * gets a result page for the decoded satitle parameter, where a missing parameter gives an empty
 * query and so zero hits, and any other path gets 404. Links are built on the request's Host
 * header. Unlike the real eBay site, which serves item pages, the /itm/ and /img/ links written
 * here are answered with 404.
 */
public final class EBaySearchServer {

	public static final int DEFAULT_PORT = 8090;
	public static final String SEARCH_PATH = "/search/search.dll";

	private static final String POUND = "\u00a3";

	private final EBaySearchCatalogue catalogue;
	private final HttpServer server;

	public EBaySearchServer(int port, String catalogueFile) throws IOException {
		this.catalogue = EBaySearchCatalogue.load(catalogueFile);
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		EBaySearchServer s = new EBaySearchServer(port, args.length > 1 ? args[1] : null);
		s.start();
		System.out.println("eBay search stand-in at http://127.0.0.1:" + s.getPort() + SEARCH_PATH + "?satitle=...");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
			if (SEARCH_PATH.equals(path)) {
				String query = parameter(ex.getRequestURI().getRawQuery(), "satitle");
				reply(ex, 200, resultPage(query == null ? "" : query, base));
			} else {
				reply(ex, 404, page("Not found", "<p>No such page.</p>"));
			}
		} finally {
			ex.close();
		}
	}

	/** The page shape EBayResult reads: listing tables between the first "nol" table and rtm_html_274. */
	String resultPage(String query, String base) {
		List<Listing> hits = catalogue.search(query);
		StringBuilder b = new StringBuilder();
		b.append("<div id=\"cbrt\"><span class='countClass'>").append(hits.size())
				.append("</span> <span class='matchClass'>results found for</span> <span class='kwcl'>")
				.append(escape(query)).append("</span></div>\n");
		if (!hits.isEmpty()) {
			b.append("<div id=\"ResultSetItems\">\n");
			for (Listing l : hits) {
				String url = base + "/itm/" + l.id;
				b.append("<table class=\"nol\"><tr>")
						.append("<td class=\"pic lt\"><a href=\"").append(url).append("\"><img src=\"")
						.append(base).append("/img/").append(l.id).append(".jpg\" alt=\"\"></a></td>")
						.append("<td class=\"details\"><div class=\"ttl\"><a href=\"").append(url).append("\">")
						.append(escape(l.title)).append("</a></div><div class=\"sttl dynamic\">")
						.append(l.buyItNow ? "Buy It Now" : l.bids + (l.bids == 1 ? " bid" : " bids"))
						.append("</div></td>")
						.append("<td class=\"prices g-b\">").append(money(l.price)).append("</td>")
						.append(l.postage > 0 ? "<td class=\"ship ship fee\">+" + money(l.postage)
								: "<td class=\"ship ship g-b\">Free")
						.append("</td>")
						.append(l.minutesLeft < 60 ? "<td class=\"time  time alert rt\">" : "<td class=\"time  time rt\">")
						.append(timeLeft(l.minutesLeft)).append("</td>")
						.append("</tr></table>\n");
			}
			b.append("</div>\n");
		}
		b.append("<div id=\"rtm_html_274\"></div>\n");
		return page(hits.size() + " results for " + escape(query), b.toString());
	}

	private static String page(String title, String body) {
		return "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\"><title>"
				+ title + "</title></head><body>\n" + body + "</body></html>\n";
	}

	private static String money(double amount) {
		return POUND + String.format(Locale.ROOT, "%.2f", amount);
	}

	private static String timeLeft(int minutes) {
		int d = minutes / (24 * 60), h = minutes / 60 % 24, m = minutes % 60;
		return d > 0 ? d + "d " + h + "h" : h > 0 ? h + "h " + m + "m" : m + "m";
	}

	/** HTML text escape; characters outside ISO-8859-1 become numeric references. */
	private static String escape(String s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			default:
				if (c > 0xff) {
					b.append("&#").append((int) c).append(';');
				} else {
					b.append(c);
				}
			}
		}
		return b.toString();
	}

	private static String parameter(String rawQuery, String name) {
		if (rawQuery == null) {
			return null;
		}
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			if (key.equals(name)) {
				return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private static void reply(HttpExchange ex, int status, String html) throws IOException {
		byte[] body = html.getBytes(StandardCharsets.ISO_8859_1);
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=ISO-8859-1");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
