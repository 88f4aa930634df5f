package org.welrorio.core.id.impl;

import org.welrorio.core.id.UserID;

/** An implementation for the UserID, which uniquely identifies the
issuing user of an Orchestration.
 */
public class UserIDImpl extends IDImpl implements UserID {
    
    private static final long serialVersionUID = 1L;

    public UserIDImpl() {
        super();

    }

    /**
     * Passes the identifier on unchanged, without trimming.
     */
    public UserIDImpl (String identifier) {
        super (identifier);
    }

}
