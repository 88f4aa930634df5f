package org.welrorio.core.messages.simple_reputation;

import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.RequestID;
import org.welrorio.core.messages.MessageImpl;

/**
 * 
 * Represents a general Reputation related Message 
 *
 *
 */
public class ReputationMessage extends MessageImpl {

  private RequestID requestID = null;

  private static final long serialVersionUID = 1L;
  /**
  * Constructor for serialization
  */
  public ReputationMessage() { }

  /**
  * Constructor
  */
  public ReputationMessage(RequestID requestID, 
                             EndPointID sender, EndPointID receiver) {
    super(sender, receiver);
    this.requestID = requestID;
  }
  
  /**
   * sets an id by which corresponding calls can be identified
   * @param requestID a {@code RequestID}
   */
  public void setRequestID(RequestID requestID) {
    this.requestID = requestID;
  }

  /**
   * @return the {@code requestID} that identifies the related call
   */
  public RequestID getRequestID() {
    return this.requestID;
  }
  
  @Override
  public String toString() {
    return super.toString() + " RequestID = " + getRequestID();
  }
  
  
}
