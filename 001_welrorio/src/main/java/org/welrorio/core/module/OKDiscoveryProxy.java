package org.welrorio.core.module;

import org.welrorio.core.InteractionModel;
import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.id.EndPointID;

/**
 * Publishes to the discovery service on behalf of a sender.
 */
public interface OKDiscoveryProxy {

	public void publishIM(InteractionModel im, boolean persist, EndPointID sender);

	public void publishOKC(OKCDescription okc, EndPointID sender);
}
