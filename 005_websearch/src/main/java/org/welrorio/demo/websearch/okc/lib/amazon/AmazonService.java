/*
 * Runs keyword searches through the A2S client and turns the reply into SimpleAmazonItem objects.
 * searchItem builds the request, and invokeItemSearch sends it on the shared client field.
 * invokeItemSearch then copies each returned item's ASIN, page URL, title and prices. Fields
 * absent from the reply keep their defaults: null for text and 0.0 for prices.
 */
package org.welrorio.demo.websearch.okc.lib.amazon;

import com.amazonaws.a2s.AmazonA2S;
import com.amazonaws.a2s.AmazonA2SClient;
import com.amazonaws.a2s.AmazonA2SLocale;
import com.amazonaws.a2s.model.ItemAttributes;
import com.amazonaws.a2s.model.ItemSearchRequest;
import com.amazonaws.a2s.model.ItemSearchResponse;
import com.amazonaws.a2s.model.Items;
import com.amazonaws.a2s.model.OfferSummary;
import com.amazonaws.a2s.model.Price;

import java.util.ArrayList;
import java.util.List;

public class AmazonService {


	/** Your AWS Access Key ID, as taken from the AWS Your Account page. */
	private static final String		accessKeyId	= "YOUR_AWS_ACCESS_KEY_ID";

	/**
	 * Your Amazon Associate Tag. You must provide a valid tag for the service
	 * to execute correctly, otherwise you may get innaccurate or incomplete
	 * data.
	 */
	private static final String		associateTag	= "YOUR_ASSOCIATE_TAG";

	/**
	 * One client per service instance, fixed to the UK locale and built from the two constants
	 * above; every search goes through it.
	 */
	private AmazonA2S					service		= new AmazonA2SClient(
															accessKeyId,
															associateTag,
															AmazonA2SLocale.UK);

	public List<SimpleAmazonItem> searchItem(final String index, final String keyword)	throws Exception {

		final ItemSearchRequest request = new ItemSearchRequest();

		request.setSearchIndex(index);
		request.setKeywords(keyword);

		// These two response groups carry the item attributes and offer summary that
		// invokeItemSearch reads; any part not returned stays unset, which leaves only the ASIN
		// and URL filled.
		final ArrayList<String> responseGroup = new ArrayList<String>();
		responseGroup.add("ItemAttributes");
		responseGroup.add("OfferSummary");
		request.setResponseGroup(responseGroup);

		return invokeItemSearch(service, request);
	}

	private List<SimpleAmazonItem> invokeItemSearch(final AmazonA2S service,
			final ItemSearchRequest... request) throws Exception {

		final ArrayList<SimpleAmazonItem> results = new ArrayList<SimpleAmazonItem>();

		// The reply may hold several Items groups; the two loops merge every item from all of them
		// into one list, in reply order.
		final ItemSearchResponse response = service.itemSearch(request);

		final List<Items> itemssList = response.getItems();
		for (final Items items : itemssList) {

			final List<com.amazonaws.a2s.model.Item> itemsList = items.getItem();

			for (final com.amazonaws.a2s.model.Item item : itemsList) {

				final SimpleAmazonItem sitem = new SimpleAmazonItem();
				sitem.setAmazonASIN(item.getASIN());
				sitem.setAmazonURL(item.getDetailPageURL());

				if (item.isSetItemAttributes()) {

					final ItemAttributes itemAttributes = item.getItemAttributes();
					sitem.setTitle(itemAttributes.getTitle());

					if (itemAttributes.isSetListPrice()) {
						final Price listPrice = itemAttributes.getListPrice();
						if (listPrice.isSetAmount()) {
							// The integer amount is divided by the double 100., so 1999 becomes
							// 19.99 rather than 19.
							sitem.setAmazonListPrice(listPrice.getAmount()
									.intValue() / 100.);
						}
					}

					// The offer summary is checked only inside the attributes branch, so an item
					// without attributes keeps both lowest prices at 0.0.
					if (item.isSetOfferSummary()) {

						final OfferSummary offerSummary = item.getOfferSummary();
						if (offerSummary.isSetLowestNewPrice()) {
								final Price lowestNewPrice = offerSummary
										.getLowestNewPrice();
								if (lowestNewPrice.isSetAmount()) {
									sitem.setAmazonLowestNewPrice(lowestNewPrice
											.getAmount().intValue() / 100.);
								}
						}
						if (offerSummary.isSetLowestUsedPrice()) {
								final Price lowestUsedPrice = offerSummary
										.getLowestUsedPrice();
								if (lowestUsedPrice.isSetAmount()) {
									sitem.setAmazonLowestUsedPrice(lowestUsedPrice
											.getAmount().intValue() / 100.);
								}
						}

					}
				}
				results.add(sitem);
			}
		}
		return results;

	}
}
