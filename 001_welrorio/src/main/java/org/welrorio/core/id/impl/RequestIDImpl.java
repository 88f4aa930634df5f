package org.welrorio.core.id.impl;

import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.RequestID;

/**
 * <p>An implementation of this interface identifies a unique request made by an EndPoint within the local 
 * peer's network environment.</p>
 * 
 * It hence performs an identification task similar to unique requests
 * for communication through a queue or socket. 
 * Note that there is only an implementation expectation, and that a 
 * Java Socket does not need to hold an implementation for RequestID.
 * 
 * <p>A typical application for interfaces or classes implementing this interface
 * is to make a request between peers private.</p>
 * 
 * <p>Implementations of RequestID must always include their hashCode() and equals() methods.</p>
 */
public class RequestIDImpl extends IDImpl implements RequestID {

    private static final long serialVersionUID = 1L;
    
    /**
     * Shared by every instance, so numbering runs across all endpoints.
     */
    private static long counter = 0;
    //two requests of a same endpoint have different requestID's
    private long requestID;
    //endpoint making the request
    private EndPointID endPointID;


    /**
     * Leaves the identifier and endpoint unset and requestID at 0.
     */
    public RequestIDImpl() {

    }

    /**
     * requestID takes the counter before the increment, while the identifier uses the value after
     * it. The first request gets requestID 0 and identifier "<endpoint text> 1". The endpoint text
     * comes from its toString.
     */
    public RequestIDImpl(EndPointID endPointID) {
        this.endPointID = endPointID;
        this.requestID = counter ++;
        super.setIdentifier(endPointID+""+(" "+counter));
    }


    public EndPointID getEndPointID() {
        return endPointID;
    }

    public void setEndPointID(EndPointID endPointID) {
        this.endPointID = endPointID;
    }

    public long getQueryID() {
        return requestID;
    }

    public void setQueryID(long queryID) {
        this.requestID = queryID;
    }
}
