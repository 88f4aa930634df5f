// Part of the stand-in for the eBay search result pages used by the web search demo
// (005_websearch, lib/ebay/webbot): the small item catalogue the stand-in searches.
package org.welrorio.stubs.ebaysearch;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Catalogue lines (tab-separated, '#' starts a comment): item id, format (BIN or AUCTION), price
 * in pounds, postage in pounds (0 = free), bids, minutes left, title.
 */
final class EBaySearchCatalogue {

	static final String RESOURCE = "catalogue.tsv";

	static final class Listing {
		final String id;
		final boolean buyItNow;
		final double price;
		final double postage;
		final int bids;
		final int minutesLeft;
		final String title;

		Listing(String[] f) {
			id = f[0].trim();
			buyItNow = f[1].trim().equalsIgnoreCase("BIN");
			price = Double.parseDouble(f[2].trim());
			postage = Double.parseDouble(f[3].trim());
			bids = Integer.parseInt(f[4].trim());
			minutesLeft = Integer.parseInt(f[5].trim());
			title = f[6].trim();
		}
	}

	private final List<Listing> listings;

	private EBaySearchCatalogue(List<Listing> listings) {
		this.listings = Collections.unmodifiableList(listings);
	}

	/** Reads the given file, or the class-path resource next to this class when file is null. */
	static EBaySearchCatalogue load(String file) throws IOException {
		InputStream in = file != null ? new FileInputStream(file)
				: EBaySearchCatalogue.class.getResourceAsStream(RESOURCE);
		if (in == null) {
			throw new IOException("catalogue resource not found: " + RESOURCE);
		}
		List<Listing> out = new ArrayList<Listing>();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			int n = 0;
			for (String line; (line = r.readLine()) != null;) {
				n++;
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\t");
				if (f.length < 7) {
					throw new IOException("catalogue line " + n + ": 7 tab-separated fields expected");
				}
				out.add(new Listing(f));
			}
		}
		return new EBaySearchCatalogue(out);
	}

	/** Listings whose title holds every word of the query (ignoring case); none for an empty query. */
	List<Listing> search(String query) {
		Set<String> wanted = words(query);
		List<Listing> hits = new ArrayList<Listing>();
		if (wanted.isEmpty()) {
			return hits;
		}
		for (Listing l : listings) {
			if (words(l.title).containsAll(wanted)) {
				hits.add(l);
			}
		}
		return hits;
	}

	private static Set<String> words(String text) {
		Set<String> out = new HashSet<String>();
		if (text != null) {
			for (String w : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
				if (!w.isEmpty()) {
					out.add(w);
				}
			}
		}
		return out;
	}
}
