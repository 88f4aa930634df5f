package org.welrorio.core.id.impl;

import org.welrorio.core.id.OkcID;

/** This is an implementation for the OkcID interface.*/
public class OkcIDImpl extends IDImpl implements OkcID {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * The identifier is passed on untrimmed; there is no no-argument constructor.
     */
    public OkcIDImpl (String identifier) {
        super (identifier);
        
    }
}
