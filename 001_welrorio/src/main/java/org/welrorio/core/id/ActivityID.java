package org.welrorio.core.id;

/** An ActivityID uniquely identifies an Activity. */
public interface ActivityID extends ID {
}
