package org.welrorio.core.OKC;

import org.welrorio.core.OKC.impl.AdaptorException;
import org.welrorio.core.id.OkcID;
import org.welrorio.core.module.interpreter.Argument;

/**
 * Carries the calls an OKC makes to its peer (see
 * {@link org.welrorio.core.OKC.impl.OKCFacadeImpl#invokePeer}).
 */
public interface PeerAccessAdaptor {

	public OkcID getOKCID();

	/**
	 * Calls the peer method of that name taking these arguments.
	 * 
	 * @return what the method returned
	 * @throws AdaptorException when no peer access offers the method or it fails
	 */
	public boolean invoke(String method, Argument... args) throws AdaptorException;
}
