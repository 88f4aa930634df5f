/*
 * Callback interface that is handed the sequence diagram that has changed.
 */
package org.welrorio.core.module.userinterface.util.event;

import org.welrorio.core.module.userinterface.util.impl.SequenceDiagram;

public interface SequenceDiagramListener {
	public void sequenceDiagramChanged(SequenceDiagram sd);
}
