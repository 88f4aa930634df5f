package org.welrorio.core;

import org.welrorio.core.messages.IsAliveRespMessage;

/**
 * An end point that pings the end points it keeps and drops those that no
 * longer answer.
 */
public interface EndPointPoller extends EndPoint {

	public void updateLocalEndPointsReferences();

	public void handleIsAliveRespMessage(IsAliveRespMessage message);
}
