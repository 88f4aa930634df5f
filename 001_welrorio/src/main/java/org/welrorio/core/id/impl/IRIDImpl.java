/*
 * Identifier type for an interaction session, storing its identifier text through IDImpl.
 */
package org.welrorio.core.id.impl;

import org.welrorio.core.id.IRID;

public class IRIDImpl extends IDImpl implements IRID {
    
    private static final long serialVersionUID = 1L;

    public IRIDImpl () {
        super();
    }
    
    public IRIDImpl (String identifier) {
        
        // Surrounding whitespace is trimmed; a null identifier throws NullPointerException.
        super (identifier.trim());
    }
}
