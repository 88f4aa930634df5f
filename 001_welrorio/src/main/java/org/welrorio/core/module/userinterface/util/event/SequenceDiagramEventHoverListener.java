/*
 * Callbacks for the pointer moving onto and off a sequence diagram event, each given that event.
 */
package org.welrorio.core.module.userinterface.util.event;

import java.util.EventListener;

import org.welrorio.core.module.userinterface.util.impl.SequenceDiagram;

public interface SequenceDiagramEventHoverListener extends EventListener{
	public void hoverEvent(SequenceDiagram.AgentEvent e);
	public void unhoverEvent(SequenceDiagram.AgentEvent e);
}
