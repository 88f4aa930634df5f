package org.welrorio.core.module.diagnostics;

import org.welrorio.core.EndPoint;
import org.welrorio.core.Module;
import org.welrorio.core.OKC.event.SubscriptionEventListener;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.module.interpreter.event.InteractionEventListener;

/**
 * Defines the DiagnosticModule OKC Module.
 *
 *
 */
public interface DiagnosticModule extends Module, EndPoint, SubscriptionEventListener {

    /**
     * Adds a new InteractionEventListener for a given EndPoint. This diagnostic
     * module will forward any interaction events to all listeners registered
     * for a given endpoint.
     * @param iev The {@link InteractionEventListener} which will receive events
     * @param epid The {@link EndPointID} of the {@link EndPoint} for which the
     * listener will receive events
     */
    public void addListener(InteractionEventListener iev, EndPointID epid);

}
