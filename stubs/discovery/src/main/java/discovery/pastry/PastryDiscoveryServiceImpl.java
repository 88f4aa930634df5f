// Stand-in for the discovery service of the outside keyword discovery library (discovery.pastry),
// which no registry serves. It is an in-process keyword index: nothing is sent over the overlay, so
// separate processes do not share entries.
package discovery.pastry;

import discovery.DiscoveryCallback;
import discovery.DiscoveryService;
import discovery.DiscoveryServiceException;
import discovery.InsertListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import network.impl.pastry.PastryOverlay;

public class PastryDiscoveryServiceImpl implements DiscoveryService {

	/** Name given to the answering peer in {@link DiscoveryCallback#handleAnswer}. */
	private static final String PEER = "local";

	/** One indexed value. */
	private static final class Entry {
		final String type;
		final Serializable value;
		final Set<String> terms;
		final long expiration;

		Entry(String type, Serializable value, String[] keywords, long expiration) {
			this.type = type;
			this.value = value;
			this.terms = lowerCased(keywords);
			this.expiration = expiration;
		}

		boolean expired(long now) {
			return expiration > 0 && expiration <= now;
		}
	}

	/** Entries in insertion order (a replaced entry moves to the end). Guarded by itself. */
	private final List<Entry> entries = new ArrayList<Entry>();

	private final List<InsertListener> listeners = new CopyOnWriteArrayList<InsertListener>();

	/** Fires insert listeners, one insert after the other. */
	private final ExecutorService listenerExecutor = Executors.newSingleThreadExecutor(r -> daemon(r, "discovery-insert-listeners"));

	/** Delivers asynchronous answers, so a slow listener does not hold back search replies. */
	private final ExecutorService answerExecutor = Executors.newSingleThreadExecutor(r -> daemon(r, "discovery-answers"));

	private final AtomicInteger nextQueryId = new AtomicInteger();

	public PastryDiscoveryServiceImpl(PastryOverlay overlay) {
	}

	@Override
	public void addInsertListener(InsertListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	@Override
	public void insertRemote(Serializable value, String[] keywords, String type, long expiration) throws DiscoveryServiceException {
		if (value == null || type == null) {
			throw new DiscoveryServiceException("value and type must not be null");
		}
		final String[] given = keywords == null ? new String[0] : keywords.clone();
		final Entry entry = new Entry(type, value, given, expiration);
		synchronized (entries) {
			for (Iterator<Entry> it = entries.iterator(); it.hasNext();) {
				Entry e = it.next();
				if (e.type.equals(type) && e.value.equals(value)) {
					it.remove();
				}
			}
			entries.add(entry);
			// Queued under the lock, so listeners see inserts in the order they were made.
			for (final InsertListener l : listeners) {
				listenerExecutor.execute(() -> {
					try {
						l.newItem(given.clone(), type, value);
					} catch (RuntimeException ex) {
						ex.printStackTrace();
					}
				});
			}
		}
	}

	@Override
	public Set<Serializable> getLocal(String type, String[] keywords, int max) {
		final Set<String> query = lowerCased(keywords);
		final List<Entry> hits = new ArrayList<Entry>();
		final List<Integer> scores = new ArrayList<Integer>();
		final long now = System.currentTimeMillis();
		synchronized (entries) {
			for (Iterator<Entry> it = entries.iterator(); it.hasNext();) {
				Entry e = it.next();
				if (e.expired(now)) {
					it.remove();
					continue;
				}
				if (!e.type.equals(type)) {
					continue;
				}
				int overlap = 0;
				for (String t : e.terms) {
					if (query.contains(t)) {
						overlap++;
					}
				}
				if (overlap > 0) {
					hits.add(e);
					scores.add(overlap);
				}
			}
		}
		// Best overlap first; equal overlaps keep insertion order (the sort is stable).
		final List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < hits.size(); i++) {
			order.add(i);
		}
		Collections.sort(order, (a, b) -> Integer.compare(scores.get(b), scores.get(a)));
		final int cap = max > 0 ? max : Integer.MAX_VALUE;
		final Set<Serializable> result = new LinkedHashSet<Serializable>();
		for (int i : order) {
			if (result.size() >= cap) {
				break;
			}
			result.add(hits.get(i).value);
		}
		return result;
	}

	@Override
	public Set<Serializable> getRemoteSynchronous(String[] keywords, String type, long timeout, int max) {
		return getLocal(type, keywords, max);
	}

	@Override
	public void getRemoteAsynchronous(String[] keywords, String type, final DiscoveryCallback callback, long timeout, int max) {
		final Set<Serializable> answer = getLocal(type, keywords, max);
		final String[] query = keywords == null ? new String[0] : keywords.clone();
		final int queryId = nextQueryId.getAndIncrement();
		answerExecutor.execute(() -> {
			try {
				callback.handleAnswer(PEER, type, answer, query, queryId);
			} catch (RuntimeException ex) {
				ex.printStackTrace();
			}
		});
	}

	private static Set<String> lowerCased(String[] words) {
		final Set<String> set = new LinkedHashSet<String>();
		if (words != null) {
			for (String w : words) {
				String t = w == null ? "" : w.trim().toLowerCase(Locale.ROOT);
				if (!t.isEmpty()) {
					set.add(t);
				}
			}
		}
		return set;
	}

	private static Thread daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}
}
