package org.welrorio.core;

import java.io.Serializable;

/**
 * A search sent to the discovery service.
 */
public interface Query extends Serializable {
}
