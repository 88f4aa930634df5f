/*
 * Answers a request to search for OKC descriptions. The constructor starts an asynchronous
 * discovery search for the query's terms under "OKCD_UID", the type PublishOKCHandler registers
 * descriptions with, and passes itself as the callback. handleAnswer resolves each returned ID
 * through the storage service and collects the stored OKCDescription objects. It then sends them
 * in one result message over the communication layer. The fields keep what handleAnswer needs to
 * build that reply.
 */
package org.welrorio.service.discovery.handlers;

import discovery.DiscoveryCallback;
import discovery.DiscoveryService;
import discovery.DiscoveryServiceException;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.Query;
import org.welrorio.core.factory.OKFactory;
import org.welrorio.core.id.ID;
import org.welrorio.core.impl.TermQueryImpl;
import org.welrorio.core.messages.discovery.requests.RequestOKCMessage;
import org.welrorio.core.messages.discovery.results.ResultSearchOKCMessage;
import org.welrorio.core.module.CommunicationLayer;
import org.welrorio.core.service.OKStorageService;

public class OKCQueryHandler implements DiscoveryCallback {
	private static final Logger	LOG	= Logger.getLogger(OKCQueryHandler.class.getName());

	protected OKStorageService	storageService;
	protected CommunicationLayer commLayer;
	/**
	 * Holds the request so its receiver, sender and request ID can be reused in the reply.
	 */
	protected RequestOKCMessage request;
	protected OKFactory factory;

	public OKCQueryHandler(final RequestOKCMessage request, final DiscoveryService disco, final OKStorageService storageService,
			final CommunicationLayer commLayer, final OKFactory factory)
	{
		this.storageService = storageService;
		this.commLayer = commLayer;
		this.request = request;
		this.factory = factory;
		final Query query = request.getQuery();
		// A search starts only for a TermQueryImpl (or a subclass). Other types throw before
		// discovery is contacted.
		if (query instanceof TermQueryImpl) {
			final TermQueryImpl termQuery = (TermQueryImpl) query;
			LOG.debug("Searching for:" + termQuery.getTerms());
			// The query's timeout and maximum result count are passed through unchanged. This
			// handler is the callback for the search.
			disco.getRemoteAsynchronous(termQuery.getTerms(), "OKCD_UID", this, termQuery.getTimeout(), termQuery.getMaxResults());

		} else {
			throw new IllegalArgumentException("unknow query type");
		}
	}

	@Override
	public void handleAnswer(final String peer, final String type, final Set<Serializable> responses, final String[] query,
			final int queryID)
	{
		final Set<OKCDescription> matchingOkcSet = new HashSet<OKCDescription>();
		LOG.debug("Found " + responses + " okcuids");
		// Entries that fail the ID cast, the description cast or retrieval, or are not stored, are
		// logged and skipped.
		// The reply is sent even when the set is empty.
		for (final Serializable s : responses) {
			try {
				// The cast to ID happens before retrieval. A stored object that is not an
				// OKCDescription also raises ClassCastException.
				final OKCDescription okc = (OKCDescription) storageService.retrieve((ID) s);
				if (okc == null) {
					LOG.warn("Not stored: " + s);
					continue;
				}
				// Duplicate descriptions collapse in the HashSet according to OKCDescription's
				// equals and hashCode.
				matchingOkcSet.add(okc);
			} catch (final ClassCastException e) {
				LOG.error("Error casting " + s + "\n" + e);
			} catch (final DiscoveryServiceException e) {
				LOG.error("Error retrieving " + s + "\n" + e);
			}
		}
		// Receiver and sender are swapped so the result returns to the requester under the
		// original request ID.
		final ResultSearchOKCMessage m = factory.createResultSearchOKCMessage(request.getReceiver(), request.getSender(), matchingOkcSet,
				request.getRequestID());
		commLayer.send(m);
	}

}
