package org.welrorio.core.messages;

import java.util.List;
import java.util.Map;

import org.welrorio.core.Role;
import org.welrorio.core.SubscriptionSpec;

/**
 * Request the commitments of a set of Role instances (plus their Wrappers EPIDs) represented by the 
 * SubscriptionSpecs that were given in the Interaction start message.
 *
 */

public class CommitmentRequestMessage extends MessageImpl{

	private static final long serialVersionUID = 1L;
	
	//Only the subscriptions of the Roles that are still dirty are contained in this List.
	private Map<Role, List<SubscriptionSpec>> subscriptions = null;
	
	
	/**
	 * Returns the stored map itself, not a copy, so changes to it show up in the message; null
	 * until setSubscriptions is called.
	 */
	public Map<Role, List<SubscriptionSpec>> getSubscriptions(){
		return subscriptions;
	}
	
	public void setSubscriptions(Map<Role, List<SubscriptionSpec>> subscriptions){
		this.subscriptions = subscriptions;
	}
}
