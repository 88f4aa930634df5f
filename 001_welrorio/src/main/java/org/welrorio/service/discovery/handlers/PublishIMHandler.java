/*
 * Publishes an interaction model, all within the constructor. It registers the IM's ID under the
 * terms split from its description with type "IM_UID", the type IMQueryHandler searches. It stores
 * the IM only if the request asks for that, then replies with the IM's ID.
 */
package org.welrorio.service.discovery.handlers;

import discovery.DiscoveryService;
import discovery.DiscoveryServiceException;

import org.welrorio.core.factory.OKFactory;
import org.welrorio.core.messages.discovery.requests.RequestPublishIMMessage;
import org.welrorio.core.messages.discovery.results.ResultPublishMessage;
import org.welrorio.core.module.CommunicationLayer;
import org.welrorio.core.service.OKStorageService;

public class PublishIMHandler {

	protected OKFactory factory;

	public PublishIMHandler(final RequestPublishIMMessage request, final DiscoveryService disco, final OKStorageService storageService,
			final CommunicationLayer commLayer, final OKFactory factory)
		throws DiscoveryServiceException
	{
		this.factory = factory;
		// If this throws DiscoveryServiceException, the constructor exits before storing anything
		// or replying.
		disco.insertRemote(request.getIm().getID(), request.getIm().getDescription().splitTerms(), "IM_UID", request.getExpirationTime());
		if (request.isPersistIM()) {
			storageService.store(request.getIm());
		}
		final ResultPublishMessage m = factory.createResultPublishMessage(request.getReceiver(), request.getSender(), request.getIm()
				.getID(),
				request.getRequestID());
		commLayer.send(m);
	}

}
