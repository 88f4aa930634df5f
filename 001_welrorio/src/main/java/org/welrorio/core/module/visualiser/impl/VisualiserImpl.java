package org.welrorio.core.module.visualiser.impl;

import javax.swing.JComponent;

import org.apache.log4j.Logger;
import org.welrorio.core.OKC.RequiredPeerAccess;
import org.welrorio.core.OKC.impl.AdaptorException;
import org.welrorio.core.OKC.impl.OKCFacadeImpl;
import org.welrorio.core.module.Visualiser;
import org.welrorio.core.module.interpreter.impl.ArgumentImpl;

/**
 * Represents the Visualiser module of this peer. It wraps a UI component in a
 * visualisation request and passes it to the peer's 'visualise' method.
 */
@RequiredPeerAccess(methods={
		"visualise(request)"
})
public class VisualiserImpl extends OKCFacadeImpl implements Visualiser
{
	
	protected Logger logger = Logger.getLogger(VisualiserImpl.class);
	
	
	public VisualiserImpl(){
		super();
		
	}
	
	// Returns the peer's answer, or false if the peer call fails.
	public boolean visualise(JComponent comp) {
		VisualisationRequestImpl vr = new VisualisationRequestImpl();
		vr.setComponent(comp);
		logger.info("Visualisation will invoke peer method 'visualise'");
		try
		{
			// The name "request" matches the parameter declared in @RequiredPeerAccess.
			ArgumentImpl vra = new ArgumentImpl("request");
			vra.setValue(vr);
			return invokePeer("visualise", vra);
		}
		catch(AdaptorException e)
		{
			// An adaptor failure is printed and reported as false, the same as a refusal by the
			// peer.
			e.printStackTrace();
		}
		return false;
	}

}
