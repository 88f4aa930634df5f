/*
 * Holds the query-string field names and their fixed values, which EBaySearch inherits and joins
 * into its search URL.
 */
package org.welrorio.demo.websearch.okc.lib.ebay.webbot;

public class EBayConstants {

	public static final String EBAY_H_FIELD_FROM = "from";
	public static final String EBAY_H_FROM = "R40";

	public static final String EBAY_H_FIELD_TRKSID = "_trksid";
	public static final String EBAY_H_TRKSID = "m37";

	public static final String EBAY_FIELD_TITLE = "satitle";
	public static String EBAY_TITLE = "";


}
