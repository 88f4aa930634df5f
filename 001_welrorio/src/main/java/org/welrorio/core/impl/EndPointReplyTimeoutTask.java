/*
 * Timer task that, when it fires, drops one endpoint from a shared collection and unregisters its
 * handler from the communication layer.
 */
package org.welrorio.core.impl;

import java.util.Collection;
import java.util.TimerTask;

import org.apache.log4j.Logger;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.module.CommunicationLayer;

public class EndPointReplyTimeoutTask extends TimerTask {
    private static final Logger LOG = Logger.getLogger(EndPointReplyTimeoutTask.class.getName());
    private EndPointID endPointToCheck;
    private Collection<EndPointID> allEndPoints;
    private CommunicationLayer commLayer;

    public EndPointReplyTimeoutTask(EndPointID endpointID, Collection<EndPointID> endpoints, CommunicationLayer commLayer) {
        this.endPointToCheck = endpointID;
        this.allEndPoints = endpoints;
        this.commLayer = commLayer;
    }

    @Override
    public void run() {
        LOG.info("Removing EndPointID : " + endPointToCheck);
        // Mutates the caller's collection directly; removal matches by the endpoint's equals.
        allEndPoints.remove(endPointToCheck);
        commLayer.unregisterHandler(endPointToCheck);
    }
}
