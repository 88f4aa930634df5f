package org.welrorio.demo.helloworld.okc;

import org.welrorio.core.OKC.impl.OKCFacadeImpl;
import org.welrorio.core.module.interpreter.Argument;

public class PeerResponderOKC extends OKCFacadeImpl {

    /**
     * Creates a reply by appending a specific message to the received message
     * Argument.
     * 
     * @param message the received Argument
     * @param reply the Argument that gets sent as the reply
     * @return always true
     */
    public boolean createReply(Argument message, Argument reply) {

        // Throws NullPointerException if the message value is null. For example, "Hello" becomes
        // "Hello, world..!".
        String m = message.getValue().toString();
        reply.setValue(m + ", world..!");
        return true;
    }

}
