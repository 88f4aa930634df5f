/*
 * Marks a discovery message as a result; it adds no fields and passes the request ID, sender and
 * receiver straight to DiscoveryMessage.
 */
package org.welrorio.core.messages.discovery;

import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.RequestID;

public class DiscoveryResultMessage extends DiscoveryMessage {
    private static final long serialVersionUID = 1L;

    public DiscoveryResultMessage() {

    }

    public DiscoveryResultMessage(RequestID requestID, EndPointID sender,
            EndPointID receiver) {
        super(requestID, sender, receiver);
    }
}
