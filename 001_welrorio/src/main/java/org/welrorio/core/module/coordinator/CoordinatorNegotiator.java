package org.welrorio.core.module.coordinator;

import org.welrorio.core.EndPoint;
import org.welrorio.core.module.Coordinator;

/**
 * Takes the requests to start interactions and creates a coordinator for each.
 */
public interface CoordinatorNegotiator extends EndPoint {

	public int nrOfRunningInteractions();

	public void interactionFinished(Coordinator coordinator);
}
