/*
 * Wraps one HttpClient so callers can fetch pages as strings and keep cookies across requests. It
 * registers itself as a request interceptor, so process records the full URL of each request sent
 * and getLocation returns the last one. Cookies added through addCookie are held in a separate
 * store, which is attached to the client when post(HttpPost) runs.
 */
package org.welrorio.demo.websearch.okc.lib.ebay.webbot;

import java.io.IOException;
import java.util.List;

import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class WebbotsSession implements HttpRequestInterceptor {

	private DefaultHttpClient			httpClient		= null;
	private String						currentLocation;
	private BasicCookieStore					cookieStore = null;

	public WebbotsSession() {
		httpClient = new DefaultHttpClient();
		httpClient.addRequestInterceptor(this);
	}


	public void addCookie(Cookie c) {
		// The store is created on first use; until post(HttpPost) attaches it, get requests use
		// the client's own cookie store.
		if (cookieStore==null) {
			cookieStore = new BasicCookieStore();
		}
		cookieStore.addCookie(c);
	}


	/**
	 * The method is not executed here, so the caller must already have run it; only its status
	 * line and body are read.
	 */
	public String post(final PostMethod postMethod) throws Exception {

		httpClient.getParams().setBooleanParameter("http.protocol.expect-continue", false);

		System.out.println("* Post Status: " + postMethod.getStatusLine());

		final String content = postMethod.getResponseBodyAsString();

		return content;
	}

	public String post(final HttpPost httpPost) throws Exception {

		if (cookieStore!=null) {
			httpClient.setCookieStore(cookieStore);
		}
		System.out.println("cookie store:"+httpClient.getCookieStore());
		if (httpClient.getCookieStore()!=null) {
			List<Cookie> cc = httpClient.getCookieStore().getCookies();
			for (Cookie c: cc) {
				System.out.println("c="+c.toString());
			}
		} else {
			System.out.println("cookie store is null");
		}
		// Turning off expect-continue makes the client send the body at once instead of waiting
		// for a 100 Continue reply.
		httpClient.getParams().setBooleanParameter("http.protocol.expect-continue", false);

		final HttpResponse response = httpClient.execute(httpPost);

		System.out.println("* Post Status: " + response.getStatusLine());

		String content = null;
		// A response without an entity returns null; otherwise EntityUtils.toString reads the body
		// fully, which consumes the entity.
		if (response.getEntity() != null) {
			content = EntityUtils.toString(response.getEntity());
		}

		return content;
	}

	public String get(String action) throws Exception {

		final HttpGet httpGet = new HttpGet(action);

		final HttpResponse response = httpClient.execute(httpGet);

		System.out.println("* Get Status: " + response.getStatusLine() + "           ACTION="+action);

		String content = null;
		if (response.getEntity() != null) {
			content = EntityUtils.toString(response.getEntity());
		}

		return content;

	}


	public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {

		if (request == null || context == null) {
			return;
		}
		currentLocation = ((HttpHost)context.getAttribute("http.target_host")).toURI()+request.getRequestLine().getUri();

	}

	public String getLocation() {
		return currentLocation;
	}
}
