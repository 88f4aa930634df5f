package org.welrorio.core.id;

/** This ID uniquely identifies an object implementing the InteractionModel interface.
 */
public interface InteractionModelID extends ID {
}
