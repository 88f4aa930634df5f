package org.welrorio.core.messages.simple_reputation.requests;

import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.RequestID;
import org.welrorio.core.messages.simple_reputation.ReputationRequestMessage;
import org.welrorio.core.module.simple_reputation.IndividualRating;

/**
 * 
 * A message that asks the simple_reputation module to rate an activity
 */
public class RequestRateActivityMessage extends ReputationRequestMessage {

  private static final long serialVersionUID = 6763860672577598367L;
  
  private IndividualRating rating;

  /**
   * Constructor
   * @param requestID id under which this request is identifiable
   * @param sender id of the message sender 
   * @param receiver id of the message receiver
   * @param rating a new IndividualRating
   */
  public RequestRateActivityMessage(RequestID requestID,
                             EndPointID sender,
                             EndPointID receiver,
                             IndividualRating rating) {
    super( requestID,
           sender,
           receiver        		                           
		  );
    this.rating = rating;
  }

  /**
  * Constructor for serialization
  */
  public RequestRateActivityMessage() {  
  }

public IndividualRating getRating() {
	return rating;
}

public void setRating(IndividualRating rating) {
	this.rating = rating;
}
  
  
}
