package org.welrorio.core.OKC.impl;

import org.welrorio.core.OKC.OKCFacade;
import org.welrorio.core.OKC.PeerAccessAdaptor;
import org.welrorio.core.module.interpreter.Argument;

/**
 * The base of every OKC. Its constraint methods are public boolean methods
 * taking {@link Argument}s; it reaches its peer through {@link #invokePeer}.
 */
public class OKCFacadeImpl implements OKCFacade {

	private PeerAccessAdaptor peerAccessAdaptor;

	public OKCFacadeImpl() {
	}

	/**
	 * Set by the negotiator that runs this OKC.
	 */
	public void setPeerAccessAdaptor(PeerAccessAdaptor peerAccessAdaptor) {
		this.peerAccessAdaptor = peerAccessAdaptor;
	}

	/**
	 * Calls a method of the peer, such as "visualise".
	 */
	protected boolean invokePeer(String method, Argument... args) throws AdaptorException {
		if (peerAccessAdaptor == null)
			throw new AdaptorException("No peer access for " + method);
		return peerAccessAdaptor.invoke(method, args);
	}
}
