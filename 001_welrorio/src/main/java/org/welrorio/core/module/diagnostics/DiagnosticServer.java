package org.welrorio.core.module.diagnostics;

import org.welrorio.core.id.EndPointID;
import org.welrorio.core.module.interpreter.event.InteractionEventListener;

/**
 * Defines an interface for sending/receiving EndPoint interaction diagnostic data.
 * DiagnosticServer is used by a Diagnostic Reporter as the listener for
 * interactions. It provides the ability to see event data from an interaction
 * without having to hook into the EndPoint.
 *
 */
public interface DiagnosticServer extends InteractionEventListener {

    /**
     * Sets an EndPointID which will receive diagnostic messages. This should be
     * mapped to an EndPoint in a Diagnostic Interpreter.
     * @param ept The {@link EndPointID} for the
     * Diagnostic Interpreter which will receive Diagnostic messages
     */
    public void addDiagnosticEPID(EndPointID ept);

}
