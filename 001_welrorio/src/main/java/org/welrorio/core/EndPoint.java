package org.welrorio.core;

import org.welrorio.core.id.EndPointID;

/**
 * A receiver of messages, registered with the communication layer under its
 * {@link EndPointID}.
 */
public interface EndPoint {

	public void handleMessage(Message message);

	public EndPointID getEndPointID();

	public void setEndPointID(EndPointID endPointID);
}
