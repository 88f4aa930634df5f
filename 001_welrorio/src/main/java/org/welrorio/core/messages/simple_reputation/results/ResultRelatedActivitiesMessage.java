/*
 * Answers a related-activities request with a set of Activity objects, stored under the request
 * id, sender and receiver kept by the superclass.
 */
package org.welrorio.core.messages.simple_reputation.results;

import java.util.Set;

import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.RequestID;
import org.welrorio.core.messages.simple_reputation.ReputationResultMessage;
import org.welrorio.core.module.simple_reputation.Activity;

/**
 * 
 * A message that includes the activities related to a requested activity
 */
public class ResultRelatedActivitiesMessage extends ReputationResultMessage {

  private static final long serialVersionUID = 4846420872124074030L;
  
  

  /**
   * Package-private, unlike the other fields, so classes in this package can read it directly; the
   * constructor and setter store the caller's set as given, not a copy.
   */
  Set<Activity> relatedActivityIDs;
  
  public ResultRelatedActivitiesMessage() {
  }
  
  public ResultRelatedActivitiesMessage(RequestID requestID, 
          EndPointID sender, EndPointID receiver,
          Set<Activity> relatedActivityIDs) {   
    
      super(  requestID,
      sender,
      receiver 
      );
    
      this.relatedActivityIDs = relatedActivityIDs;
  }

  public Set<Activity> getRelatedActivityIDs() {
    return relatedActivityIDs;
  }

  public void setRelatedActivityIDs(Set<Activity> relatedActivityIDs) {
    this.relatedActivityIDs = relatedActivityIDs;
  }
}
