package org.welrorio.core.messages;

import org.welrorio.core.id.EndPointID;
import org.welrorio.core.module.interpreter.SubscriptionList;

/**
 * Deciding which Peers will participate in the interaction and their
 * configuration is the task of the Plan Enactor. This Message cares for the
 * distribution of the necessary information and triggers the entry Role.
 *
 */
public class SelectPeersMessage extends MessageImpl {

    private static final long serialVersionUID = 1L;

    /**
     * subscriptions and coordinatorEPID both start null. The getters return whatever was last
     * assigned, either directly or through the setters.
     */
    public SubscriptionList subscriptions;
    public EndPointID coordinatorEPID = null;

    public void setCoordinatorEPID(EndPointID coordEPID) {
        this.coordinatorEPID = coordEPID;
    }

    public EndPointID getCoordinatorEPID() {
        return coordinatorEPID;
    }

    public void setSubscriptions(SubscriptionList subs) {
        subscriptions = subs;
    }

    public SubscriptionList getSubscriptions() {
        return subscriptions;
    }
}
