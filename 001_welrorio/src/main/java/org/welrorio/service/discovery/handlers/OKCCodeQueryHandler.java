/*
 * Answers a request to download an OKC's code, and does all of it in the constructor. The factory
 * maps the description ID from the request to the code's ID. The code is fetched from storage
 * under that ID, and its bytes are encoded with MimeBinaryEncoder into a String. The result
 * message goes back with sender and receiver swapped, whether or not the lookup succeeded, and
 * carries the description ID and the request ID.
 */
package org.welrorio.service.discovery.handlers;

import discovery.DiscoveryService;
import discovery.DiscoveryServiceException;

import org.apache.log4j.Logger;
import org.welrorio.core.OKC.OKCCode;
import org.welrorio.core.factory.OKFactory;
import org.welrorio.core.id.OkcID;
import org.welrorio.core.messages.discovery.requests.RequestOKCCodeMessage;
import org.welrorio.core.messages.discovery.results.ResultDownloadOKCCodeMessage;
import org.welrorio.core.messages.encoder.impl.MimeBinaryEncoder;
import org.welrorio.core.module.CommunicationLayer;
import org.welrorio.core.service.OKStorageService;

public class OKCCodeQueryHandler {
	private static final Logger	LOG	= Logger.getLogger(OKCCodeQueryHandler.class.getName());
	protected OKStorageService	storageService;
	protected CommunicationLayer commLayer;
	protected OKFactory factory;

	public OKCCodeQueryHandler(final RequestOKCCodeMessage request, final DiscoveryService disco, final OKStorageService storageService,
			final CommunicationLayer commLayer, final OKFactory factory)
	{
		this.storageService = storageService;
		this.commLayer = commLayer;
		this.factory = factory;
		final OkcID id = request.getOkcid();
		String result = null;
		try {
			// Storage holds the code under its own ID, not the description ID, so the lookup goes
			// through the factory's mapping. A stored object that is not an OKCCode raises
			// ClassCastException.
			final OKCCode code = (OKCCode) storageService.retrieve(factory.getOKCCodeIDFromOKCDescriptionID(id));
			if (code == null) {
				LOG.error("No code stored for " + id);
			} else {
				// new String(byte[]) decodes the encoded bytes with the platform's default
				// charset.
				result = new String(MimeBinaryEncoder.encode(code.getCode()));
			}
		} catch (final ClassCastException e) {
			LOG.error("Error casting " + id + "\n" + e);
		} catch (final DiscoveryServiceException e) {
			LOG.error("Error retrieving " + id + "\n" + e);
		}
		// A null code tells the requester that the download failed.
		final ResultDownloadOKCCodeMessage m = factory.createResultDownloadOKCCodeMessage(request.getReceiver(), request.getSender(),
				result, id, request.getRequestID());
		commLayer.send(m);

	}

}
