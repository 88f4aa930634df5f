package org.welrorio.core.messages.simple_reputation;

import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.RequestID;

/**
 * 
 * A request message that is the basis for an upcoming Reputation analysis
 */
public class ReputationRequestMessage extends ReputationMessage {

  private static final long serialVersionUID = 1L;

  /**
   * Constructor
   * @param requestID id under which this request is identifiable
   * @param sender id of the message sender 
   * @param receiver id of the message receiver
   */
  public ReputationRequestMessage(RequestID requestID,
                             EndPointID sender,
                             EndPointID receiver) {
    super(requestID,
          sender,
          receiver);
    
  }

  /**
  * Constructor for serialization
  */
  public ReputationRequestMessage() {  
  }
  
}
