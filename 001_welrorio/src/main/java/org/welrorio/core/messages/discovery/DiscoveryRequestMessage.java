/*
 * Marks a discovery message as a request; it adds no state and only forwards the request ID,
 * sender and receiver to DiscoveryMessage.
 */
package org.welrorio.core.messages.discovery;

import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.RequestID;

public class DiscoveryRequestMessage extends DiscoveryMessage {
    private static final long serialVersionUID = 1L;

    public DiscoveryRequestMessage() {

    }

    public DiscoveryRequestMessage(RequestID requestID, EndPointID sender,
            EndPointID receiver) {
        super(requestID, sender, receiver);
    }
}
