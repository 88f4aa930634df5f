/*
 * Declares a callback told whether an interaction succeeded, together with an argument list.
 */
package org.welrorio.core.module.interpreter;

import java.util.EventListener;

public interface InteractionCompleteListener extends EventListener {
	
    public void interactionComplete(boolean success, ArgumentList arguments);

}
