// Stand-in for the outside product-advertising client (com.amazonaws.a2s.AmazonA2SClient), which no
// registry serves. Instead of calling the web service it searches a small item catalogue shipped
// with the stand-in: the class-path resource com/amazonaws/a2s/catalogue.tsv.
package com.amazonaws.a2s;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import com.amazonaws.a2s.model.Item;
import com.amazonaws.a2s.model.ItemAttributes;
import com.amazonaws.a2s.model.ItemSearchRequest;
import com.amazonaws.a2s.model.ItemSearchResponse;
import com.amazonaws.a2s.model.Items;
import com.amazonaws.a2s.model.OfferSummary;
import com.amazonaws.a2s.model.Price;

/**
 * Catalogue lines (tab-separated, '#' starts a comment): ASIN, search index, title, list price,
 * lowest new price, lowest used price; prices in pence, an empty field meaning no such price.
 * An item matches when every keyword is a word of its title (ignoring case) and the request's
 * search index is empty, "All", "Blended", or equal (ignoring case) to the item's.
 */
public class AmazonA2SClient implements AmazonA2S {

	private static final String CATALOGUE_RESOURCE = "catalogue.tsv";

	private final String associateTag;
	private final AmazonA2SLocale locale;
	private List<String[]> catalogue;

	/**
	 * accessKeyId is ignored here; the real client sends it with each request to the web service.
	 */
	public AmazonA2SClient(String accessKeyId, String associateTag, AmazonA2SLocale locale) {
		this.associateTag = associateTag;
		this.locale = locale == null ? AmazonA2SLocale.UK : locale;
	}

	public ItemSearchResponse itemSearch(ItemSearchRequest... requests) {
		List<String[]> rows = catalogue();
		ItemSearchResponse response = new ItemSearchResponse();
		if (requests == null) {
			return response;
		}
		for (ItemSearchRequest request : requests) {
			Items items = new Items();
			if (request != null) {
				Set<String> words = words(request.getKeywords());
				List<String> groups = request.getResponseGroup();
				boolean attributes = groups == null || groups.isEmpty() || groups.contains("ItemAttributes")
						|| groups.contains("Medium") || groups.contains("Large") || groups.contains("Small");
				boolean offers = groups != null && (groups.contains("OfferSummary") || groups.contains("Medium")
						|| groups.contains("Large"));
				// Every match goes into one batch, whereas the web service returns its hits ten to
				// a page.
				for (String[] row : rows) {
					if (!words.isEmpty() && indexMatches(request.getSearchIndex(), row[1])
							&& words(row[2]).containsAll(words)) {
						items.getItem().add(toItem(row, attributes, offers));
					}
				}
			}
			response.getItems().add(items);
		}
		return response;
	}

	private Item toItem(String[] row, boolean attributes, boolean offers) {
		Item item = new Item();
		item.setASIN(row[0]);
		String tag = associateTag == null ? "" : "?tag=" + associateTag;
		item.setDetailPageURL("http://" + locale.getSiteHost() + "/dp/" + row[0] + tag);
		if (attributes) {
			ItemAttributes a = new ItemAttributes();
			a.setTitle(row[2]);
			a.setListPrice(price(row[3]));
			item.setItemAttributes(a);
		}
		if (offers) {
			OfferSummary o = new OfferSummary();
			o.setLowestNewPrice(price(row[4]));
			o.setLowestUsedPrice(price(row[5]));
			item.setOfferSummary(o);
		}
		return item;
	}

	private static Price price(String pence) {
		if (pence.isEmpty()) {
			return null;
		}
		Price p = new Price();
		p.setAmount(new BigInteger(pence));
		return p;
	}

	private static boolean indexMatches(String requested, String itemIndex) {
		return requested == null || requested.trim().isEmpty() || requested.equalsIgnoreCase("All")
				|| requested.equalsIgnoreCase("Blended") || requested.trim().equalsIgnoreCase(itemIndex);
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

	private synchronized List<String[]> catalogue() {
		if (catalogue != null) {
			return catalogue;
		}
		List<String[]> rows = new ArrayList<String[]>();
		try (InputStream in = AmazonA2SClient.class.getResourceAsStream(CATALOGUE_RESOURCE)) {
			if (in == null) {
				throw new IllegalStateException("item catalogue not found: " + CATALOGUE_RESOURCE);
			}
			BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			for (String line; (line = r.readLine()) != null;) {
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] f = Arrays.copyOf(line.split("\t", -1), 6);
				for (int i = 0; i < f.length; i++) {
					f[i] = f[i] == null ? "" : f[i].trim();
				}
				rows.add(f);
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read item catalogue", e);
		}
		catalogue = rows;
		return rows;
	}
}
