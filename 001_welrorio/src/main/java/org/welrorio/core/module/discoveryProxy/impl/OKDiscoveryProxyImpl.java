package org.welrorio.core.module.discoveryProxy.impl;

import org.welrorio.core.InteractionModel;
import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.factory.OKFactory;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.impl.RequestIDImpl;
import org.welrorio.core.messages.discovery.requests.RequestPublishIMMessage;
import org.welrorio.core.messages.discovery.requests.RequestPublishOKCMessage;
import org.welrorio.core.module.CommunicationLayer;
import org.welrorio.core.module.OKDiscoveryProxy;

/**
 * Sends publish requests to the discovery service for a sender; the items
 * never expire. An OKC goes without its jar, so the service only indexes it
 * again and keeps the code it stored.
 */
public class OKDiscoveryProxyImpl implements OKDiscoveryProxy {

	private final CommunicationLayer commLayer;

	private final EndPointID discoveryEPID;

	private final OKFactory factory;

	public OKDiscoveryProxyImpl(CommunicationLayer commLayer, EndPointID discoveryEPID, OKFactory factory) {
		this.commLayer = commLayer;
		this.discoveryEPID = discoveryEPID;
		this.factory = factory;
	}

	@Override
	public void publishIM(InteractionModel im, boolean persist, EndPointID sender) {
		commLayer.send(new RequestPublishIMMessage(new RequestIDImpl(sender), sender, discoveryEPID, 0, im, persist));
	}

	@Override
	public void publishOKC(OKCDescription okc, EndPointID sender) {
		OKCDescription withoutJar = factory.createOKCDescription(okc.getID(), okc.getDescription(), okc.getCodeClassName());
		commLayer.send(new RequestPublishOKCMessage(new RequestIDImpl(sender), sender, discoveryEPID, 0, withoutJar, null));
	}
}
