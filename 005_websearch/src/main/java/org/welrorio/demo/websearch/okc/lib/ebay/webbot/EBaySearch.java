/*
 * Builds a search URL from a configured base address, fixed query fields and the title. It fetches
 * that URL through a shared WebbotsSession and hands the page to EBayResult.
 */
package org.welrorio.demo.websearch.okc.lib.ebay.webbot;

import java.net.URLEncoder;
import java.util.List;

import org.welrorio.core.management.impl.PropertiesConfigurationManager;
import org.welrorio.demo.websearch.okc.lib.ebay.SimpleEBayItem;

public class EBaySearch extends EBayConstants {

	private WebbotsSession session;

	/** The setting naming the search site: scheme, host and port */
	public static final String URL_SETTING = "websearch.ebay.url";

	private String url;

	private String title;

	public EBaySearch(WebbotsSession session) {
		this.session = session;
		PropertiesConfigurationManager config = new PropertiesConfigurationManager();
		config.init();
		// The setting is read once per construction, and the search path is appended to the
		// configured base.
		url = config.getValue(URL_SETTING) + "/search/search.dll";
	}

	public List<SimpleEBayItem> searchGet() throws Exception {

		// setTitle must be called first, because encoding a null title throws. Only the values are
		// URL-encoded; the field names go in as they are.
		String url = this.url + "?";
		String param = "";
		param += EBAY_H_FIELD_FROM + "=" + URLEncoder.encode(EBAY_H_FROM, "UTF-8") + "&";
		param += EBAY_H_FIELD_TRKSID + "=" + URLEncoder.encode(EBAY_H_TRKSID, "UTF-8") + "&";
		param += EBAY_FIELD_TITLE + "=" + URLEncoder.encode(title, "UTF-8");
		System.out.println(url+param);
		String content = session.get(url+param);

		EBayResult result = new EBayResult();
		return result.extractResults(content);
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

}
