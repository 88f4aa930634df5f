package org.welrorio.core.module;

import org.welrorio.core.Module;
import org.welrorio.core.module.visualiser.VisualisationRequest;

/**
 * The window through which a user works with a peer.
 */
public interface UserInterface extends Module {

	/**
	 * Shows a visualiser's component and returns when the user has answered.
	 */
	public boolean handleVisRequest(VisualisationRequest request);

	public void error(String message, Throwable t);

	public void info(String message);
}
