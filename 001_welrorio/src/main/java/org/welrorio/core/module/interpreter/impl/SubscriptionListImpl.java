/*
 * Keeps the subscription specs added for each role, with roles in the order they were first added,
 * plus a set of the subscriber end points taken from each added spec. Every method but toString is
 * synchronized, so the two structures change together. Removing an end point strips its specs from
 * every role, and roles left empty stay in the map.
 */
package org.welrorio.core.module.interpreter.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.welrorio.core.Role;
import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.module.interpreter.SubscriptionList;

/**
 * The subscriptions of each role, and the end points of the subscribers.
 * Adding a subscription records its subscriber; removing a subscriber removes
 * its subscriptions from every role.
 */
public class SubscriptionListImpl implements SubscriptionList, Serializable {

	private static final long serialVersionUID = 1L;

	private Map<Role, List<SubscriptionSpec>> subscriptions = new LinkedHashMap<Role, List<SubscriptionSpec>>();

	private Set<EndPointID> subscribers = new HashSet<EndPointID>();

	public SubscriptionListImpl() {
	}

	@Override
	public synchronized void addSubscription(Role role, SubscriptionSpec subSpec) {
		List<SubscriptionSpec> specs = subscriptions.get(role);
		if (specs == null) {
			specs = new ArrayList<SubscriptionSpec>();
			subscriptions.put(role, specs);
		}
		specs.add(subSpec);
		// This is a set, so an end point subscribed under several roles is held once.
		subscribers.add(subSpec.getSubscriberEPID());
	}

	@Override
	public synchronized void addSubscriptions(Role role, List<SubscriptionSpec> subSpecs) {
		// Java locks are reentrant, so each addSubscription call runs inside this lock and the
		// whole list goes in without interleaving.
		for (SubscriptionSpec spec : subSpecs)
			addSubscription(role, spec);
	}

	@Override
	public synchronized List<SubscriptionSpec> getRoleSubscriptions(Role role) {
		// Returns null for a role never added, and an empty list for a role whose specs were all
		// removed.
		return subscriptions.get(role);
	}

	@Override
	public synchronized Set<Role> getRoles() {
		return subscriptions.keySet();
	}

	@Override
	public synchronized Map<Role, List<SubscriptionSpec>> getSubscriptions() {
		return subscriptions;
	}

	@Override
	public synchronized void setSubscriptions(Map<Role, List<SubscriptionSpec>> subscription) {
		// Starting over rebuilds the subscriber set from the given specs alone.
		subscriptions = new LinkedHashMap<Role, List<SubscriptionSpec>>();
		subscribers = new HashSet<EndPointID>();
		for (Map.Entry<Role, List<SubscriptionSpec>> e : subscription.entrySet())
			addSubscriptions(e.getKey(), e.getValue());
	}

	@Override
	public synchronized boolean containsPeer(EndPointID peerEpid) {
		return subscribers.contains(peerEpid);
	}

	@Override
	public synchronized void setSetOfSubscribedEPID(Set<EndPointID> epids) {
		subscribers = epids;
	}

	@Override
	public synchronized Set<EndPointID> getSetOfSubscribedEPID() {
		return subscribers;
	}

	@Override
	public synchronized void removeSubscription(EndPointID epid) {
		for (List<SubscriptionSpec> specs : subscriptions.values()) {
			// Only specs whose subscriber equals epid are removed; a null epid throws as soon as
			// any role holds a spec.
			specs.removeIf(spec -> epid.equals(spec.getSubscriberEPID()));
		}
		subscribers.remove(epid);
	}

	@Override
	public synchronized void removeSubscriptions(List<EndPointID> epids) {
		for (EndPointID epid : epids)
			removeSubscription(epid);
	}

	@Override
	public String toString() {
		return subscriptions.toString();
	}
}
