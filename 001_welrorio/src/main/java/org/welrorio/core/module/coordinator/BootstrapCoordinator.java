package org.welrorio.core.module.coordinator;

import org.welrorio.core.Message;

/**
 * Gathers the commitments of the subscribed peers before an interaction
 * starts, replacing those who reject or vanish.
 */
public interface BootstrapCoordinator {

	public void start();

	public void handleMessage(Message message);

	public boolean isCompleted();
}
