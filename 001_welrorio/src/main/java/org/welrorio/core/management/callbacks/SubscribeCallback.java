/*
 * Adds handleReply for a SubscriptionReplyEvent, besides the inherited timeout handler.
 */
package org.welrorio.core.management.callbacks;

import org.welrorio.core.module.eventTracker.events.SubscriptionReplyEvent;

public interface SubscribeCallback extends Callback{

	public void handleReply(SubscriptionReplyEvent replyEvent);
}
