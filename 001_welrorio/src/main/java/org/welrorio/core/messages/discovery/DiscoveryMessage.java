/*
 * Base for discovery traffic: it adds a RequestID to the sender and receiver kept by MessageImpl,
 * and both the request and result subclasses inherit it.
 */
package org.welrorio.core.messages.discovery;

import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.RequestID;
import org.welrorio.core.messages.MessageImpl;

public class DiscoveryMessage extends MessageImpl {
    private RequestID requestID = null;
    private static final long serialVersionUID = 1L;

    public DiscoveryMessage() {

    }

    public DiscoveryMessage(RequestID requestID, EndPointID sender,
            EndPointID receiver) {
        super(sender, receiver);
        this.requestID = requestID;
    }

    public void setRequestID(RequestID requestID) {
        this.requestID = requestID;
    }

    public RequestID getRequestID() {
        return requestID;
    }

    @Override
    public String toString() {
        // Appends the request ID to the parent's text; a null ID prints as "null" through
        // StringBuilder.
        return new StringBuilder(super.toString())
                .append(" RequestID = ")
                .append(getRequestID())
                .toString();
    }
}
