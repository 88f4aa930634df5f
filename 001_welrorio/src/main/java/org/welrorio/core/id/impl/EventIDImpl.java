package org.welrorio.core.id.impl;

import org.welrorio.core.id.EventID;

/** This is a simple implementation for the EventID using
IDImpl. */
public class EventIDImpl extends IDImpl implements EventID {
    
    /**
     * Fixed serial version; changing it breaks reading previously serialized instances.
     */
    private static final long serialVersionUID = 1L;

}
