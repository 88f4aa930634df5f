package org.welrorio.demo.websearch.okc;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.welrorio.core.OKC.impl.OKCFacadeImpl;
import org.welrorio.core.module.interpreter.Argument;
import org.welrorio.demo.websearch.okc.lib.amazon.AmazonService;
import org.welrorio.demo.websearch.okc.lib.amazon.SimpleAmazonItem;

/**
 * The Amazon side of the web search: asks the user for a keyword, searches Amazon for it and
 * shows the Amazon and eBay results. Results travel as lists of Strings, which are Serializable.
 */
public class PeerAmazonOKC extends OKCFacadeImpl {

	/** The search index every search uses */
	public static final String SEARCH_INDEX = "All";

	/**
	 * Asks the user for the keyword to search for.
	 *
	 * @param keyword out: the keyword, a String
	 * @return false if the user clicks Cancel
	 */
	public boolean askKeyword(Argument keyword) {
		String k = JOptionPane.showInputDialog("Please enter a keyword to search "
				+ "Amazon and eBay for:", "guitar");
		if (k == null) {
			return false;
		}
		keyword.setValue(k);
		return true;
	}

	/**
	 * Searches Amazon for the keyword; a failed search gives an empty list.
	 *
	 * @param keyword in: the keyword
	 * @param amazonResults out: an ArrayList of one String per item found
	 * @return always true
	 */
	public boolean searchAmazon(Argument keyword, Argument amazonResults) {
		ArrayList<String> results = new ArrayList<String>();
		try {
			List<SimpleAmazonItem> items = new AmazonService().searchItem(SEARCH_INDEX,
					keyword.getValue().toString());
			for (SimpleAmazonItem item : items) {
				results.add(item.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		amazonResults.setValue(results);
		return true;
	}

	/**
	 * Shows both result lists in a dialog.
	 *
	 * @param keyword in: the keyword searched for
	 * @param amazonResults in: the Amazon results
	 * @param ebayResults in: the eBay results
	 * @return always true
	 */
	public boolean showResults(Argument keyword, Argument amazonResults, Argument ebayResults) {
		StringBuilder text = new StringBuilder();
		appendResults(text, "Amazon", amazonResults.getValue());
		text.append("\n");
		appendResults(text, "eBay", ebayResults.getValue());

		JTextArea area = new JTextArea(text.toString());
		area.setEditable(false);
		JScrollPane scroll = new JScrollPane(area);
		scroll.setPreferredSize(new Dimension(500, 400));
		JOptionPane.showMessageDialog(null, scroll, "Results for " + keyword.getValue(),
				JOptionPane.INFORMATION_MESSAGE);
		return true;
	}

	private static void appendResults(StringBuilder text, String site, Object results) {
		List<?> list = results instanceof List ? (List<?>) results : new ArrayList<Object>();
		text.append(site).append(": ").append(list.size()).append(" items\n\n");
		for (Object item : list) {
			text.append(item).append("\n");
		}
	}
}
