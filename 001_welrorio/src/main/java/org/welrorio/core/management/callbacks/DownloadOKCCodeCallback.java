/*
 * Adds a handler for the DownloadOKCEvent reply on top of the inherited timeout handler.
 */
package org.welrorio.core.management.callbacks;

import org.welrorio.core.module.eventTracker.events.DownloadOKCEvent;

public interface DownloadOKCCodeCallback extends Callback{

	public void handleNewOKCCode(DownloadOKCEvent replyEvent);
}
