package org.welrorio.core.OKC.impl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.welrorio.core.OKC.PeerAccess;
import org.welrorio.core.OKC.PeerAccessAdaptor;
import org.welrorio.core.id.OkcID;
import org.welrorio.core.impl.ReflectionHelper;
import org.welrorio.core.module.interpreter.Argument;

/**
 * Carries the calls of one OKC to the objects its peer offers (see
 * {@link OKCFacadeImpl#invokePeer}): a call goes to the first peer access with
 * a public boolean method of that name taking that many {@link Argument}s.
 * The collection is read at each call, so peer accesses added to it later are
 * found.
 */
public class PeerAccessAdaptorImpl implements PeerAccessAdaptor {

	private static final Logger logger = Logger.getLogger(PeerAccessAdaptorImpl.class.getName());

	private final OkcID okcID;

	private final Collection<PeerAccess> accesses;

	/**
	 * @param okcID the OKC whose calls this adaptor carries
	 * @param accesses the objects of the peer the OKC may call
	 */
	public PeerAccessAdaptorImpl(OkcID okcID, Collection<PeerAccess> accesses) {
		this.okcID = okcID;
		this.accesses = accesses;
	}

	@Override
	public OkcID getOKCID() {
		return okcID;
	}

	@Override
	public boolean invoke(String method, Argument... args) throws AdaptorException {
		for (PeerAccess access : accesses) {
			Method m = ReflectionHelper.getUsableMethod(access.getClass(), method, args.length);
			if (m == null)
				continue;
			logger.debug("OKC " + okcID + " calls " + method + " of " + access.getClass().getName());
			try {
				return (Boolean) m.invoke(access, (Object[]) args);
			} catch (InvocationTargetException e) {
				throw new AdaptorException(e.getCause());
			} catch (Exception e) {
				throw new AdaptorException(e);
			}
		}
		throw new AdaptorException("No peer access offers " + method + " with " + args.length + " arguments to OKC "
				+ okcID);
	}
}
