package org.welrorio.core.id.impl;

import org.welrorio.core.id.ActivityID;

/** This is an implementation of the ActivityID interface.*/
public class ActivityIDImpl extends IDImpl implements ActivityID {
    
    /**
     * Fixed serial version; changing it stops previously serialized instances from deserializing.
     */
    private static final long serialVersionUID = 5427572784008736252L;

}
