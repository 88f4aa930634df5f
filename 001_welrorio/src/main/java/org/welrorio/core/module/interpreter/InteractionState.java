package org.welrorio.core.module.interpreter;

/**
 * Marker interface for the state of an interaction.
 */
public interface InteractionState {

}
