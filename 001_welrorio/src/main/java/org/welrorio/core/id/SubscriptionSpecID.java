package org.welrorio.core.id;

/** The SubscriptionSpecID uniquely identifies a subscription specification*/
public interface SubscriptionSpecID extends ID {
}
