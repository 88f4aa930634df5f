package org.welrorio.core.messages.simple_reputation;

import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.RequestID;

/**
 * 
 * A message that includes answer to a {@code ReputationRequestMessages} 
 *
 */
public class ReputationResultMessage extends ReputationMessage {

  private static final long serialVersionUID = 1L;

  /**
   * Constructor
   * @param requestID id under which the corresponding request is identifiable
   * @param sender the id of the message sender 
   * @param receiver the id of the message receiver
   */
  public ReputationResultMessage(RequestID requestID,
                             EndPointID sender,
                             EndPointID receiver) {
    super(  requestID,
            sender,
            receiver
    );
  }

  /**
  * Constructor for serialization
  */
  public ReputationResultMessage() {
  }

}
