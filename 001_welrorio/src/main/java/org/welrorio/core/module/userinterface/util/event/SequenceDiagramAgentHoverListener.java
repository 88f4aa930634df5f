/*
 * Callback interface that a sequence diagram uses to report the pointer entering or leaving an
 * agent.
 */
package org.welrorio.core.module.userinterface.util.event;

import java.util.EventListener;

import org.welrorio.core.module.userinterface.util.impl.SequenceDiagram;

public interface SequenceDiagramAgentHoverListener  extends EventListener{
	public void hoverAgent(SequenceDiagram.AgentInfo a, boolean isEntering);
}
