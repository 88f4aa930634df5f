/*
 * Answers a request to search for interaction models. The constructor starts an asynchronous
 * discovery search for the query's terms under the "IM_UID" type and passes itself as the
 * callback. handleAnswer then looks up each returned ID in storage and sends every
 * InteractionModel it finds back in one result message. The request, storage service,
 * communication layer and factory are kept in fields so that handleAnswer can build that reply.
 */
package org.welrorio.service.discovery.handlers;

import discovery.DiscoveryCallback;
import discovery.DiscoveryService;
import discovery.DiscoveryServiceException;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.welrorio.core.InteractionModel;
import org.welrorio.core.Query;
import org.welrorio.core.factory.OKFactory;
import org.welrorio.core.id.ID;
import org.welrorio.core.impl.TermQueryImpl;
import org.welrorio.core.messages.discovery.requests.RequestIMMessage;
import org.welrorio.core.messages.discovery.results.ResultSearchIMMessage;
import org.welrorio.core.module.CommunicationLayer;
import org.welrorio.core.service.OKStorageService;

public class IMQueryHandler implements DiscoveryCallback {
	private static final Logger	LOG	= Logger.getLogger(IMQueryHandler.class.getName());
	protected OKStorageService	storageService;
	protected CommunicationLayer commLayer;
	/**
	 * Kept so the reply can be addressed back to the requester and can carry its request ID.
	 */
	protected RequestIMMessage request;
	protected OKFactory factory;

	public IMQueryHandler(final RequestIMMessage request, final DiscoveryService disco, final OKStorageService storageService,
			final CommunicationLayer commLayer, final OKFactory factory)
	{
		this.storageService = storageService;
		this.commLayer = commLayer;
		this.request = request;
		this.factory = factory;
		final Query query = request.getQuery();
		// A search starts only for a TermQueryImpl (or a subclass). Any other query type throws
		// before the discovery service is contacted.
		if (query instanceof TermQueryImpl) {
			final TermQueryImpl termQuery = (TermQueryImpl) query;
			LOG.debug("Searching for:" + termQuery.getTerms());
			// The timeout and maximum result count are taken unchanged from the query.
			disco.getRemoteAsynchronous(termQuery.getTerms(), "IM_UID", this, termQuery.getTimeout(), termQuery.getMaxResults());
		} else {
			throw new IllegalArgumentException("unknown query type");
		}

	}

	@Override
	public void handleAnswer(final String peer, final String type, final Set<Serializable> responses, final String[] query,
			final int queryID)
	{
		final Set<InteractionModel> ret = new HashSet<InteractionModel>();
		LOG.debug("Found " + responses + " ims");
		// Each response is taken as an ID. One that fails the cast or retrieval, or is not stored,
		// is logged and skipped, so the reply may carry an empty set.
		for (final Serializable s : responses) {
			try {
				// The response is cast to ID before retrieval, so a response of another type fails
				// here. A stored object that is not an InteractionModel also raises
				// ClassCastException, and the first catch handles both cases.
				final InteractionModel im = (InteractionModel) storageService.retrieve((ID) s);
				if (im == null) {
					LOG.warn("Not stored: " + s);
					continue;
				}
				// This is checked only when the JVM runs with assertions enabled. Otherwise an IM
				// without a representation is still added.
				assert im.getRepresentation() != null : "IM representation cannot be null";

				ret.add(im);
			} catch (final ClassCastException e) {
				LOG.error("Error casting " + s + "\n" + e);
			} catch (final DiscoveryServiceException e) {
				LOG.error("Error retrieving " + s + "\n" + e);
			}
		}
		// Receiver and sender are swapped so the result goes back to whoever sent the request.
		final ResultSearchIMMessage m = factory.createResultSearchIMMessage(request.getReceiver(), request.getSender(), ret,
				request.getRequestID());
		commLayer.send(m);
	}

}
