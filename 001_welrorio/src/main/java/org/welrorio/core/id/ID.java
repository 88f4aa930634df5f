package org.welrorio.core.id;

import java.io.Serializable;

/**
 * The ID interface is a generic, root-level interface for all kinds of IDs used
 * within the networking layer of a peer.
 */
public interface ID extends Serializable {
    
    /**
     * Sets a {@link String} representation for ID holding this instance.
     */
    public void setIdentifier (String identifier);
    
    /**
     * Retrieves the {@link String} representation for ID holding this instance.
     */
    public String getIdentifier ();
}
