/*
 * Identifier type for an interaction model, storing its text through IDImpl with surrounding
 * whitespace trimmed, so a null argument throws.
 */
package org.welrorio.core.id.impl;

import org.welrorio.core.id.InteractionModelID;

public class InteractionModelIDImpl extends IDImpl implements InteractionModelID {
    
    private static final long serialVersionUID = 1L;

    public InteractionModelIDImpl () {
        super();
    }
    
    public InteractionModelIDImpl (String identifier) {
        
        super (identifier.trim());
    }
}
