/*
 * Receives diagnostic messages from diagnostic servers, puts each server's messages back into the
 * order given by their sequence numbers, and replays them as InteractionEventListener calls to the
 * listeners registered under that server's EndPointID. A message waits in held until its server
 * has a listener and every lower number has arrived. handOn then delivers the consecutive run, and
 * accept calls back the handleDiagnosticMessage overload for the message type. When a subscription
 * negotiator commits, its listeners move to the coordinator's EPID. The coordinator's
 * configuration is stored, so listeners that arrive later can be caught up. init must run first,
 * because it creates listenerMap, which the other methods read.
 */
package org.welrorio.core.module.diagnostics.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.welrorio.core.Message;
import org.welrorio.core.OKC.SubscriptionNegotiator;
import org.welrorio.core.Role;
import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.management.OKManager;
import org.welrorio.core.messages.diagnostics.DiagnosticMessage;
import org.welrorio.core.messages.diagnostics.DiagnosticMessageHandler;
import org.welrorio.core.messages.diagnostics.impl.DiagnosticConstraintRequestMessage;
import org.welrorio.core.messages.diagnostics.impl.DiagnosticConstraintSolvedMessage;
import org.welrorio.core.messages.diagnostics.impl.DiagnosticInteractionEndedMessage;
import org.welrorio.core.messages.diagnostics.impl.DiagnosticMessageReceivedMessage;
import org.welrorio.core.messages.diagnostics.impl.DiagnosticMessageSentMessage;
import org.welrorio.core.messages.diagnostics.impl.DiagnosticRoleChangeMessage;
import org.welrorio.core.module.diagnostics.DiagnosticModule;
import org.welrorio.core.module.interpreter.SubscriptionList;
import org.welrorio.core.module.interpreter.event.InteractionEventAdapter;
import org.welrorio.core.module.interpreter.event.InteractionEventListener;

/**
 * Forwards diagnostics messages to registered InteractionEventListeners
 * based on the diagnostic event's sender/receiver EPID.
 *
 *
 */
public class DiagnosticModuleImpl extends InteractionEventAdapter implements DiagnosticModule, DiagnosticMessageHandler{

    /**
     * Returned by getEndPointID; it stays null until setEndPointID is called.
     */
    private EndPointID myEndPoint = null;
    /**
     * Maps a server's EndPointID (or, after commitment, a coordinator's) to the listeners for its
     * events; null until init runs, so addListener, handleMessage and the subscription callbacks
     * all need init first.
     */
    private Map<EndPointID, List<InteractionEventListener>> listenerMap = null;
    /** By server: the number of the next message to hand on, and the messages not handed on yet */
    private final Map<EndPointID, Long> nextSequence = new HashMap<EndPointID, Long>();
    /**
     * Inner keys are sequence numbers; a second message with a number still held replaces the
     * first.
     */
    private final Map<EndPointID, Map<Long, DiagnosticMessage>> held = new HashMap<EndPointID, Map<Long, DiagnosticMessage>>();
    /** The coordinator each negotiator committed to, and the configuration each coordinator sent */
    private final Map<EndPointID, EndPointID> committedTo = new HashMap<EndPointID, EndPointID>();
    private final Map<EndPointID, SubscriptionList> configurations = new HashMap<EndPointID, SubscriptionList>();
    private Logger logger = Logger.getLogger("org.welrorio.core.module.diagnostics.impl.DiagnosticModuleImpl");

    @Override
    public void init() throws Exception {
        this.listenerMap = new HashMap<EndPointID, List<InteractionEventListener>>();
    }

    @Override
    public synchronized void addListener(InteractionEventListener iev, EndPointID epid) {
        // A listener may come after its negotiator committed: it then goes under the coordinator,
        // and is told the configuration and the messages that came before it.
        if(committedTo.containsKey(epid)) {
            // From here on epid is the coordinator EPID, so the lookup below finds the list that
            // subscriptionAccepted moved the negotiator's listeners into.
            epid = committedTo.get(epid);
            // The configuration is given before the listener joins the list, so it hears
            // interactionStarting ahead of any events replayed by handOn below.
            if(configurations.containsKey(epid))
                iev.interactionStarting(configurations.get(epid));
        }
        List<InteractionEventListener> ievs = this.listenerMap.get(epid);

        if(ievs == null) {
            ievs = new ArrayList<InteractionEventListener>();
            this.listenerMap.put(epid, ievs);
        }

        ievs.add(iev);
        // Flushes messages that came before any listener existed; without this they would wait
        // until the next message from the same server.
        handOn(epid);
    }

    @Override
    public void setManager(OKManager m) {

    }

    @Override
    public EndPointID getEndPointID() {
        return this.myEndPoint;
    }

    @Override
    public void setEndPointID(EndPointID endPointID) {
        this.myEndPoint = endPointID;
        logger.debug("DiagnosticModule given EPID: " + this.myEndPoint);
    }

    @Override
    public synchronized void handleMessage(Message message) {
        // The message is held under its sender; handOn passes it, in sequence order, to accept(),
        // which dispatches back to the handleDiagnosticMessage overload matching the message's
        // type. Subtypes with no overload of their own reach the catch-all, which does nothing.
        if(message instanceof DiagnosticMessage) {

            logger.debug("Received Diagnostic Message: " + message);
            if(!held.containsKey(message.getSender()))
                held.put(message.getSender(), new HashMap<Long, DiagnosticMessage>());
            // A message whose number is below the sender's next number is stored here, but handOn
            // never reaches it, since handOn only counts upward.
            held.get(message.getSender()).put(((DiagnosticMessage)message).getSequence(), (DiagnosticMessage)message);
            handOn(message.getSender());
        }
        else {
            logger.warn("Diagnostic Module received a non-diagnostic message");
        }
    }

    /**
     * Hands on the server's messages in the order it sent them (the communication layer may
     * reorder them), once it has listeners.
     */
    private void handOn(EndPointID server) {
        // With no listener yet, messages stay held and nextSequence does not move, so nothing is
        // dropped before addListener.
        if(listenerMap.get(server) == null || held.get(server) == null)
            return;
        // Each server starts at 0. Example: held numbers {0, 1, 3} with next 0 hand on 0 and 1,
        // stop at the gap, and store 2; 3 waits until 2 arrives, and then both go out in one call.
        Long next = nextSequence.containsKey(server) ? nextSequence.get(server) : 0L;
        // remove returns null at the first missing number, which ends the run; accept dispatches
        // while the caller's lock is held, because both callers are synchronized.
        for(DiagnosticMessage dm; (dm = held.get(server).remove(next)) != null; next++)
            dm.accept(this);
        nextSequence.put(server, next);
    }

    @Override
    public void handleDiagnosticMessage(DiagnosticMessage dm) {
        logger.debug("Diagnostic Message CATCH ALL invoked. This has no operation");
    }

    @Override
    public void handleDiagnosticMessage(DiagnosticMessageSentMessage dmsm) {
        logger.debug("Firing Diagnostic event (message sent)");

        // Listeners are found by the diagnostic message's sender (the server EPID, or the
        // coordinator EPID after commitment), not by the interaction endpoint carried inside the
        // event; the other handlers do the same.
        List<InteractionEventListener> listeners = this.listenerMap.get(dmsm.getSender());
        logger.debug("DiagnosticModule: Listeners are: " + listeners);

        if(listeners != null) {
            for(InteractionEventListener listener : listeners) {
                listener.messageSent(dmsm.getInteractionSender(), dmsm.getMessage(), dmsm.getAnnotations());
            }
        }
        else {
            logger.warn("DiagnosticModuleImpl: WARNING: Endpoint not in listener list: " + dmsm.getSender() + ". List is " + this.listenerMap);
        }
    }

    @Override
    public void handleDiagnosticMessage(DiagnosticMessageReceivedMessage dmrm) {
        logger.debug("DiagnosticModule: Firing Diagnostic event (message received)");

        List<InteractionEventListener> listeners = this.listenerMap.get(dmrm.getSender());
        logger.debug("DiagnosticModule: Listeners are: " + listeners);

        if(listeners != null) {
            for(InteractionEventListener listener : listeners) {
                listener.messageReceived(dmrm.getInteractionReceiver(), dmrm.getMessage(), dmrm.getAnnotations());
            }
        }
        else {
            logger.warn("DiagnosticModuleImpl: WARNING: Endpoint not in listener list: " + dmrm.getSender() + ". List is " + this.listenerMap);
        }
    }

    @Override
    public void handleDiagnosticMessage(DiagnosticConstraintRequestMessage dcrm) {
        logger.debug("DiagnosticModule: Firing Diagnostic event (constraint solve request)");

        List<InteractionEventListener> listeners = this.listenerMap.get(dcrm.getSender());
        logger.debug("DiagnosticModule: Listeners are: " + listeners);

        if(listeners != null) {
            for(InteractionEventListener listener : listeners) {
                listener.constraintSolveRequested(dcrm.getEndpoint(), dcrm.getConstraint(), dcrm.getAnnotations());
            }
        }
        else {
            logger.warn("DiagnosticModuleImpl: WARNING: Endpoint not in listener list: " + dcrm.getSender() + ". List is " + this.listenerMap);
        }
    }

    @Override
    public void handleDiagnosticMessage(DiagnosticConstraintSolvedMessage dcsm) {
        // isSatisfied is read again for each listener below to choose which of the two callbacks
        // fires.
        logger.debug("DiagnosticModule: Firing Diagnostic event (constraint solved [" +
                dcsm.getConstraintResponse().isSatisfied() + "])");

        List<InteractionEventListener> listeners = this.listenerMap.get(dcsm.getSender());
        logger.debug("DiagnosticModule: Listeners are: " + listeners);

        if(listeners != null) {
            for(InteractionEventListener listener : listeners) {
                if(dcsm.getConstraintResponse().isSatisfied()) {
                    // Annotations are passed as null for both outcomes, while the other handlers
                    // pass the message's annotations.
                    listener.constraintSatisfied(dcsm.getEndpointID(), dcsm.getConstraintResponse(), null);
                }
                else {
                    listener.constraintNotSatisfied(dcsm.getEndpointID(), dcsm.getConstraintResponse(), null);
                }
            }
        }
        else {
            logger.warn("DiagnosticModuleImpl: WARNING: Endpoint not in listener list: " + dcsm.getSender() + ". List is " + this.listenerMap);
        }
    }

    @Override
    public void handleDiagnosticMessage(DiagnosticInteractionEndedMessage diem) {
        logger.debug("DiagnosticModule: Firing Diagnostic event (interaction ended)");

        List<InteractionEventListener> listeners = this.listenerMap.get(diem.getSender());
        logger.debug("DiagnosticModule: Listeners are: " + listeners);

        if(listeners != null) {
            for(InteractionEventListener listener : listeners) {
                // Only the failed flag is passed on; listeners get no endpoint for this event.
                listener.interactionEnded(diem.isFailed());
            }
        }
        else {
            logger.warn("DiagnosticModuleImpl: WARNING: Endpoint not in listener list: " + diem.getSender() + ". List is " + this.listenerMap);
        }
    }

    @Override
    public void handleDiagnosticMessage(DiagnosticRoleChangeMessage drcm) {
        logger.debug("DiagnosticModule: Firing Diagnostic event (role changed)");

        List<InteractionEventListener> listeners = this.listenerMap.get(drcm.getSender());
        logger.debug("DiagnosticModule: Listeners are: " + listeners);

        if(listeners != null) {
            for(InteractionEventListener listener : listeners) {
                listener.roleChanged(drcm.getEndpointID(), drcm.getNewRole(),
                        drcm.getArgumentList(), drcm.getAnnotations());
            }
        }
        else {
            logger.warn("DiagnosticModuleImpl: WARNING: Endpoint not in listener list: " + drcm.getSender() + ". List is " + this.listenerMap);
        }
    }

    @Override
    public synchronized void subscriptionAccepted(SubscriptionNegotiator sn, EndPointID coordEPID, Map<Role, List<SubscriptionSpec>> subscriptions) {
        // After this swap, events sent under the coordinator EPID reach the negotiator's
        // listeners. Events still sent under the negotiator EPID are held under it, where no
        // listener is left, and are not handed on.
        logger.debug("DiagnosticModule: Subscription accepted. Swapping negotiator EPID with coordinator EPID:\n\t" +
                "SubscriptionNegotiator: " + sn.getEndPointID() + "\n" +
                "\tCoordinator:            " + coordEPID);
        // Recorded before the listener check, so a listener added later for the negotiator is
        // still redirected to the coordinator even if none exists now.
        committedTo.put(sn.getEndPointID(), coordEPID);

        if(this.listenerMap.get(sn.getEndPointID()) != null) {
            List<InteractionEventListener> listeners = this.listenerMap.get(sn.getEndPointID());
            this.listenerMap.remove(sn.getEndPointID());
            // put replaces any list already stored under coordEPID.
            this.listenerMap.put(coordEPID, listeners);

            for(InteractionEventListener l : listeners) {
                // Each moved listener is told of the commitment once. handOn is not run here, so
                // messages already held under coordEPID go out with the next message or listener
                // for it.
                l.interactionCommittment(subscriptions);
            }
        }
        else {
            logger.warn("Warning: SubscriptionNegotiator EPID was not in listener map: " + this.listenerMap);
        }
    }

    /**
     * Nothing changes on rejection: the negotiator's listeners stay under its own EPID and
     * committedTo gains no entry.
     */
    @Override
    public void subscriptionRejected(SubscriptionNegotiator sn, String reason) {
        //TODO: Perhaps do something here is subscription was rejected? What?
    }

    @Override
    public synchronized void interactionConfigurationReceived(EndPointID coordID, SubscriptionList subscriptions) {
        // Stored even when no listener exists. A later configuration for the same coordinator
        // replaces this one, and only the latest reaches listeners added afterwards.
        configurations.put(coordID, subscriptions);
        // Expects the coordinator EPID set by subscriptionAccepted. The configuration is kept, so
        // that a listener added later (addListener) is told of it; with no listener yet, none is told.
        List<InteractionEventListener> listeners = this.listenerMap.get(coordID);

        if(listeners != null) {
            for(InteractionEventListener l : listeners) {
                l.interactionStarting(subscriptions);
            }
        }
    }

}
