/*
 * Checks that removeSubscription by peer id takes that peer out of every role it holds, leaving
 * other peers in place and an emptied role as an empty list.
 */
package org.welrorio.core.module.interpreter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.welrorio.core.Role;
import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.impl.EndPointIDImpl;
import org.welrorio.core.impl.SubscriptionSpecImpl;

public class SubscriptionListImplTest {

	/**
	 * The spec carries only the subscriber id, which is all these checks use.
	 */
	private SubscriptionSpec spec(EndPointID peer) {
		SubscriptionSpecImpl spec = new SubscriptionSpecImpl();
		spec.setSubscriberEPID(peer);
		return spec;
	}

	@Test
	public void removingAPeerRemovesItFromEveryRole() {
		EndPointID a = new EndPointIDImpl(1);
		EndPointID b = new EndPointIDImpl(2);
		SubscriptionListImpl list = new SubscriptionListImpl();
		list.addSubscription(new Role("greeter"), spec(a));
		list.addSubscription(new Role("responder"), spec(a));
		// Peer a holds both roles and shares responder with b, so removing a should take responder
		// from 2 entries down to 1 and greeter down to none.
		list.addSubscription(new Role("responder"), spec(b));

		list.removeSubscription(a);

		assertFalse(list.containsPeer(a));
		assertTrue(list.containsPeer(b));
		assertTrue(list.getRoleSubscriptions(new Role("greeter")).isEmpty());
		assertEquals(1, list.getRoleSubscriptions(new Role("responder")).size());
	}
}
