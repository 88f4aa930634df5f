/*
 * Publishes an OKC description, all within the constructor. It registers the description's ID
 * under its description terms with type "OKCD_UID", the type OKCQueryHandler searches. It stores
 * the description and its code when needed, then replies with the description's ID.
 */
package org.welrorio.service.discovery.handlers;

import discovery.DiscoveryService;
import discovery.DiscoveryServiceException;

import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.OKC.impl.OKCCodeImpl;
import org.welrorio.core.factory.OKFactory;
import org.welrorio.core.messages.discovery.requests.RequestPublishOKCMessage;
import org.welrorio.core.messages.discovery.results.ResultPublishMessage;
import org.welrorio.core.messages.encoder.impl.MimeBinaryEncoder;
import org.welrorio.core.module.CommunicationLayer;
import org.welrorio.core.service.OKStorageService;

public class PublishOKCHandler {
	public PublishOKCHandler(final RequestPublishOKCMessage message, final DiscoveryService discoService, final OKStorageService storageService,
	    final CommunicationLayer commLayer, final OKFactory okFactory)
		throws DiscoveryServiceException
	{
		final OKCDescription okc = message.getOkcd();
		discoService.insertRemote(okc.getID(), okc.getDescription().splitTerms(), "OKCD_UID", message.getExpirationTime());
		// A description without a jar file is treated as a republish: only the discovery entry is
		// renewed, nothing is stored, and the message's code is not read.
		final boolean isRepublishing = (okc.getJarFile() == null);
		if (!isRepublishing) {
			storageService.store(okc);
			// The code is decoded with MimeBinaryEncoder. It is stored under the ID the factory
			// derives from the description ID, the same mapping OKCCodeQueryHandler uses to find
			// it.
			storageService.store(new OKCCodeImpl(okFactory.getOKCCodeIDFromOKCDescriptionID(okc.getID()), MimeBinaryEncoder.decode(message
			        .getCode()
			        .getBytes())));
		}
		final ResultPublishMessage m = okFactory.createResultPublishMessage(message.getReceiver(), message.getSender(), okc.getID(),
		        message.getRequestID());

		commLayer.send(m);
	}
}
