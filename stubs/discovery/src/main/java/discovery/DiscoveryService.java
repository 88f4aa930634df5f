// Stand-in for the outside keyword discovery library (package discovery), which no registry serves.
// A keyword index of typed values; only the members this project calls.
package discovery;

import java.io.Serializable;
import java.util.Set;

public interface DiscoveryService {

	/** Adds a listener told of every later insert. */
	void addInsertListener(InsertListener listener);

	/**
	 * Inserts (or replaces) the entry for {@code value} under {@code type}.
	 *
	 * @param expiration absolute expiry time in epoch milliseconds; 0 or less never expires
	 */
	void insertRemote(Serializable value, String[] keywords, String type, long expiration) throws DiscoveryServiceException;

	/** Unexpired values of {@code type} that share at least one keyword with the query, best first. */
	Set<Serializable> getLocal(String type, String[] keywords, int max);

	/** The same answer as {@link #getLocal}, keywords first. */
	Set<Serializable> getRemoteSynchronous(String[] keywords, String type, long timeout, int max);

	/** Hands the answer of {@link #getLocal} to {@code callback} once, on another thread. */
	void getRemoteAsynchronous(String[] keywords, String type, DiscoveryCallback callback, long timeout, int max);
}
