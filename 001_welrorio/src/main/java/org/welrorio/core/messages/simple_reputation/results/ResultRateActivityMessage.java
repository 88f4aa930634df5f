/*
 * Answers a rate-activity request by returning an IndividualRating under the request id, sender
 * and receiver kept by the superclass.
 */
package org.welrorio.core.messages.simple_reputation.results;

import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.RequestID;
import org.welrorio.core.messages.simple_reputation.ReputationResultMessage;
import org.welrorio.core.module.simple_reputation.IndividualRating;

/**
 * 
 * A message that represents a result for rate activity Messages
 *
 */
public class ResultRateActivityMessage extends ReputationResultMessage {

  private static final long serialVersionUID = 4846420872124074030L;
  
  private IndividualRating rating;
  
  /**
   * Empty constructor for bean-style decoding; rating stays null until setRating is called, and
   * the same holds if the other constructor is given null.
   */
  public ResultRateActivityMessage() {
  }
  
  public ResultRateActivityMessage(RequestID requestID, 
          EndPointID sender, EndPointID receiver,
          IndividualRating rating) {   
	  super(requestID, sender, receiver);
	  this.rating = rating;
  }

public IndividualRating getRating() {
	return rating;
}

public void setRating(IndividualRating rating) {
	this.rating = rating;
}
}
