/*
 * Checks the readiness test of a parsed LCC model against a map from each role to its queued
 * subscriptions. With only peerGreeter subscribed, the hello world model is not ready, and adding
 * peerResponder makes it ready.
 */
package org.welrorio.module.interpreter.lcc.wrapper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.junit.Test;
import org.welrorio.core.Role;
import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.id.impl.EndPointIDImpl;
import org.welrorio.core.impl.SubscriptionSpecImpl;

/**
 * When an LCC model has the subscribers it needs.
 */
public class LCCModelWrapperTest {

	private static void subscribe(Map<Role, Queue<SubscriptionSpec>> subscriptions, String role, long peer) {
		SubscriptionSpec s = new SubscriptionSpecImpl();
		s.setSubscriberEPID(new EndPointIDImpl(peer));
		// computeIfAbsent creates the role's queue for its first subscriber and appends later
		// ones, so two calls for one role give a queue of two.
		subscriptions.computeIfAbsent(new Role(role), r -> new LinkedList<SubscriptionSpec>()).add(s);
	}

	@Test
	public void helloWorldIsReadyOnceBothRolesHaveASubscriber() throws Exception {
		String lcc = new String(Files.readAllBytes(Paths.get("004_helloworld/lcc/helloworld.lcc")), "UTF-8");
		LCCModelWrapper model = new LCCModelWrapper(lcc, null);
		Map<Role, Queue<SubscriptionSpec>> subscriptions = new HashMap<Role, Queue<SubscriptionSpec>>();
		subscribe(subscriptions, "peerGreeter", 1);
		assertFalse(model.checkReady(subscriptions));
		subscribe(subscriptions, "peerResponder", 2);
		assertTrue(model.checkReady(subscriptions));
	}
}
