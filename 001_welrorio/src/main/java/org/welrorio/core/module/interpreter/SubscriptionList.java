/*
 * Declares a store that maps each role to a list of subscription specs, kept alongside a set of
 * subscribed endpoint ids. Specs can be added per role singly or in bulk, read per role or whole,
 * and replaced wholesale. A peer can be tested for membership, and entries can be removed by
 * endpoint id.
 */
package org.welrorio.core.module.interpreter;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.welrorio.core.Role;
import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.id.EndPointID;

/** A map of roles. For each role, we have a list of subscription candidates
 * with their respective solutions.
 */
public interface SubscriptionList {

	void addSubscription(Role role, SubscriptionSpec subSpec);
	
	void addSubscriptions(Role role, List<SubscriptionSpec> subSpecs);
	
	List<SubscriptionSpec> getRoleSubscriptions(Role role);
	
	Set<Role> getRoles();
	
	 Map<Role, List<SubscriptionSpec>> getSubscriptions();
	
	 void setSubscriptions(Map<Role, List<SubscriptionSpec>> subscription);
	 
	 public boolean containsPeer(EndPointID peerEpid);

	 void setSetOfSubscribedEPID(Set<EndPointID> epids);
	 
	 Set<EndPointID> getSetOfSubscribedEPID();
	 
	public void removeSubscription(EndPointID epid) ;
	 
	 public void removeSubscriptions(List<EndPointID> epids) ;
}
