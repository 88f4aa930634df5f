/*
 * Identifier type for subscription specifications; SubscriptionSpecImpl.calculateID builds one
 * from model, endpoint and expiry text.
 */
package org.welrorio.core.id.impl;

import org.welrorio.core.id.SubscriptionSpecID;

/**This is an implementation for the org.welrorio.core.id.SubscriptionSpecID interface.**/
public class SubscriptionSpecIDImpl extends IDImpl implements SubscriptionSpecID {
    
    private static final long serialVersionUID = 1L;
    
    public SubscriptionSpecIDImpl () {
        super ();
    }
    
    public SubscriptionSpecIDImpl (String id) {
        super (id);
    }    
}
