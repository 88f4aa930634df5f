/*
 * Timer task that, on each run, asks an EndPointPoller to refresh its local endpoint references.
 */
package org.welrorio.core.impl;

import java.util.TimerTask;

import org.welrorio.core.EndPointPoller;

public class PeriodicEndPointPollTask extends TimerTask {
    
    private EndPointPoller endPointPoller;
    
    public PeriodicEndPointPollTask (EndPointPoller endPointPoller) {
        this.endPointPoller = endPointPoller;
    }
    
    @Override
    public void run () {
        this.endPointPoller.updateLocalEndPointsReferences();
    }
}
