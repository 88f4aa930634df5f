// Stand-in for the outside keyword discovery library (package discovery), which no registry serves.
// Told of every entry inserted into a discovery service.
package discovery;

public interface InsertListener {

	/**
	 * Called after each insert, off the inserting thread.
	 *
	 * @param keywords the keywords the entry was inserted with, as given
	 * @param type     the entry's type
	 * @param value    the inserted value
	 */
	void newItem(String[] keywords, String type, Object value);
}
