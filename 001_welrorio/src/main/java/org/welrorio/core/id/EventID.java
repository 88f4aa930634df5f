package org.welrorio.core.id;

/** An EventID is a common supertype for all Event
IDs */
public interface EventID extends ID {
}
