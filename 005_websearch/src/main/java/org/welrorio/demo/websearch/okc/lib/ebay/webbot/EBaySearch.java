package org.welrorio.demo.websearch.okc.lib.ebay.webbot;

import java.net.URLEncoder;
import java.util.List;

import org.welrorio.demo.websearch.okc.lib.ebay.SimpleEBayItem;

public class EBaySearch extends EBayConstants {

	private WebbotsSession session;

	public static final String URL = "http://search.ebay.co.uk/search/search.dll";

	private String title;

	public EBaySearch(WebbotsSession session) {
		this.session = session;
	}

	/**
	 * setTitle must be called first, because the title is encoded into the query.
	 */
	public List<SimpleEBayItem> searchGet() throws Exception {

		String url ="http://search.ebay.co.uk/search/search.dll?";
		String param = "";
		param += EBAY_H_FIELD_FROM + "=" + URLEncoder.encode(EBAY_H_FROM, "UTF-8") + "&";
		param += EBAY_H_FIELD_TRKSID + "=" + URLEncoder.encode(EBAY_H_TRKSID, "UTF-8") + "&";
		// This is the last parameter, so it has no trailing "&". Values are form-encoded as UTF-8,
		// so spaces become "+".
		param += EBAY_FIELD_TITLE + "=" + URLEncoder.encode(title, "UTF-8");
		System.out.println(url+param);
		String content = session.get(url+param);

		EBayResult result = new EBayResult();
		List<SimpleEBayItem> list = result.extractResults(content);
		return list;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

}
