package org.welrorio.core.id;

/**
 * <p>An implementation of this interface identifies an EndPoint and a Query within the local 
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
public interface RequestID extends ID {

}
