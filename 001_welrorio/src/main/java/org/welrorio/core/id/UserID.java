package org.welrorio.core.id;

/**
 * The UserID uniquely identifies the issuing user of an
 * Orchestration to get his eventual policies and QoS parameters
 */
public interface UserID extends ID {
}
