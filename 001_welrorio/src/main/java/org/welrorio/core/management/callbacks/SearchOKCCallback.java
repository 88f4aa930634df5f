/*
 * Adds handleNewOKCs for a SearchOKCReplyEvent reply, besides the inherited timeout handler.
 */
package org.welrorio.core.management.callbacks;

import org.welrorio.core.module.eventTracker.events.SearchOKCReplyEvent;

public interface SearchOKCCallback extends Callback{
	public void handleNewOKCs(SearchOKCReplyEvent replyEvent);
}
