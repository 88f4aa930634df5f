package org.welrorio.core.id;

/**
 * The interaction session ID uniquely identifies an Orchestrator Interaction sequence on a
 * Peer with the given ID. 
 */
public interface IRID extends ID {
}
