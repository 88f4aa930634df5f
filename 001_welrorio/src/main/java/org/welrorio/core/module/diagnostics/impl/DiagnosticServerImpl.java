/*
 * Turns interaction events into diagnostic messages and sends a copy of each to every registered
 * diagnostic peer through the communication layer. Each copy is stamped with this server's sender
 * EPID and a running sequence number. The receiving DiagnosticModuleImpl uses that sender and
 * number to reorder and route the events. Most events are also kept in a local event log, which is
 * written to the logger when the interaction ends.
 */
package org.welrorio.core.module.diagnostics.impl;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.welrorio.core.InteractionAnnotation;
import org.welrorio.core.Message;
import org.welrorio.core.Role;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.messages.diagnostics.DiagnosticMessage;
import org.welrorio.core.messages.diagnostics.impl.DiagnosticConstraintRequestMessage;
import org.welrorio.core.messages.diagnostics.impl.DiagnosticConstraintSolvedMessage;
import org.welrorio.core.messages.diagnostics.impl.DiagnosticInteractionEndedMessage;
import org.welrorio.core.messages.diagnostics.impl.DiagnosticMessageReceivedMessage;
import org.welrorio.core.messages.diagnostics.impl.DiagnosticMessageSentMessage;
import org.welrorio.core.messages.diagnostics.impl.DiagnosticRoleChangeMessage;
import org.welrorio.core.module.CommunicationLayer;
import org.welrorio.core.module.diagnostics.DiagnosticServer;
import org.welrorio.core.module.diagnostics.interactioneventlog.InteractionEventLog;
import org.welrorio.core.module.diagnostics.interactioneventlog.impl.InteractionEventLogImpl;
import org.welrorio.core.module.interpreter.ArgumentList;
import org.welrorio.core.module.interpreter.Constraint;
import org.welrorio.core.module.interpreter.ConstraintResponse;
import org.welrorio.core.module.interpreter.event.InteractionEventAdapter;

/**
 * Implementation of {@link DiagnosticServer} for use with Diagnostic Reporters
 *
 */
public class DiagnosticServerImpl extends InteractionEventAdapter implements DiagnosticServer {

    private CommunicationLayer comms = null;
    /**
     * Set as the sender of every outgoing diagnostic message; the receiving module files and
     * orders messages under this EPID.
     */
    private EndPointID sender = null;
    /**
     * Diagnostic peers that each get a copy of every message; addDiagnosticEPID keeps duplicates
     * out.
     */
    private List<EndPointID> listeningPeers = null;
    private InteractionEventLog eventLog = null;
    private Logger logger = null;
    /** The number of the next message sent */
    private long sequence = 0;

    public DiagnosticServerImpl(CommunicationLayer comms, EndPointID sender) {
        this.listeningPeers = new ArrayList<EndPointID>();
        this.comms = comms;
        this.sender = sender;
        this.logger = Logger.getLogger(this.getClass().getName());
        this.eventLog = new InteractionEventLogImpl();
    }

    /**
     * Synchronized so that sending and the sequence increment form one step: concurrent events get
     * distinct numbers, and copies leave in number order.
     */
    public synchronized void sendDiagnosticMessage(DiagnosticMessage dm) {
        List<EndPointID> peers = this.listeningPeers;

        if(peers.size() > 0) {
            for(EndPointID epid : peers) {
                // Each peer gets its own copy because the receiver is set per copy; all copies of
                // one event carry the same number.
                DiagnosticMessage dm2 = dm.getCopy();
                dm2.setReceiver(epid);
                dm2.setSender(sender);
                // the communication layer may reorder messages; the diagnostic module puts them back in order
                dm2.setSequence(sequence);
                logger.debug("Sending DiagnosticMessage from " + sender + " to " + epid + ": " + dm2);
                comms.send(dm2);
            }
        }
        // Advances once per event whether or not any peer is registered; with two peers, both
        // receive number n for the same event.
        sequence++;
    }

    @Override
    public void addDiagnosticEPID(EndPointID diagnosticEPID) {
        // A peer listed twice would get two copies with the same number, and the module keeps only
        // one held message per number.
        if(!this.listeningPeers.contains(diagnosticEPID)) {
            this.listeningPeers.add(diagnosticEPID);
        }
    }

    @Override
    public void messageSent(EndPointID epid, Message m,
            List<InteractionAnnotation> annotations) {
        // The annotations argument is not put into the message, and the same holds for the other
        // events.
        DiagnosticMessageSentMessage dm = new DiagnosticMessageSentMessage(epid, m);
        sendDiagnosticMessage(dm);
        this.eventLog.addEvent(dm);
    }

    @Override
    public void messageReceived(EndPointID epid, Message m,
            List<InteractionAnnotation> annotations) {
        DiagnosticMessageReceivedMessage dm = new DiagnosticMessageReceivedMessage(epid, m);
        sendDiagnosticMessage(dm);
        this.eventLog.addEvent(dm);
    }

    @Override
    public void constraintSolveRequested(EndPointID epid, Constraint c,
            List<InteractionAnnotation> annotations) {
        // Constraint requests are sent but not added to the event log.
        sendDiagnosticMessage(new DiagnosticConstraintRequestMessage(epid, c));
    }

    @Override
    public void constraintNotSatisfied(EndPointID epid, ConstraintResponse cr,
            List<InteractionAnnotation> annotations) {
        // Both constraint outcomes use this message type; the receiving module chooses
        // constraintSatisfied or constraintNotSatisfied from cr.isSatisfied().
        DiagnosticConstraintSolvedMessage dm = new DiagnosticConstraintSolvedMessage(epid, cr);
        sendDiagnosticMessage(dm);
        this.eventLog.addEvent(dm);
    }

    @Override
    public void constraintSatisfied(EndPointID epid, ConstraintResponse cr,
            List<InteractionAnnotation> annotations) {
        DiagnosticConstraintSolvedMessage dm = new DiagnosticConstraintSolvedMessage(epid, cr);
        sendDiagnosticMessage(dm);
        this.eventLog.addEvent(dm);
    }

    @Override
    public void roleChanged(EndPointID epid, Role newRole, ArgumentList al,
            List<InteractionAnnotation> annotations) {
        DiagnosticRoleChangeMessage dm = new DiagnosticRoleChangeMessage(epid, newRole, al);
        sendDiagnosticMessage(dm);
        this.eventLog.addEvent(dm);
    }

    @Override
    public void interactionEnded(boolean failed) {
        // The log is written before the ended message is sent, and the ended event itself is not
        // added to it.
        logger.info("INTERACTION EVENT LOG: " + this.eventLog.getEvents());
        sendDiagnosticMessage(new DiagnosticInteractionEndedMessage(failed));
    }

}
