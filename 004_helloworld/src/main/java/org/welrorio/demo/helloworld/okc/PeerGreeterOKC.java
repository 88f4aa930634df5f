package org.welrorio.demo.helloworld.okc;

import javax.swing.JOptionPane;

import org.welrorio.core.OKC.impl.OKCFacadeImpl;
import org.welrorio.core.module.interpreter.Argument;

public class PeerGreeterOKC extends OKCFacadeImpl {

    /**
     * Displays a dialog in which the user can enter a String message.  This
     * message is returned in the only Argument param, which is set to a
     * String value.
     *
     * The only param of this method is an Argument representing the message
     * to be sent to the selected peer.  This method returns true if the user
     * clicks OK (ie: the message has been input), or false if the user clicks
     * the Cancel button.
     *
     * @param message the message request Argument representing the message
     *                that the user enters in the dialog. 
     * @return a boolean: true if the user clicks OK, false if he clicks Cancel
     * or otherwise exits without providing an Argument.
     */
    public boolean userInitiatesGreeting(Argument message) {
        String m;

        // Returns null when the user clicks Cancel or closes the dialog; "Hello" is pre-filled as
        // the initial text.
        m = JOptionPane.showInputDialog("Please enter a greeting to "
                + "send to the other agent:", "Hello");

        // OK was clicked
        if (m != null) {
            // An empty string still counts as OK and is sent as the greeting.
            message.setValue(m);
            return true;
        }

        // Cancel was clicked.
        return false;
    }

    /**
     * Presents the user with a message containing the reply.  The reply param
     * is an argument containing the reply information received from the other
     * peer.  This simply presents the received Argument to the user.
     *
     * @param reply the reply Argument containing the message received
     * from the other peer agent.
     * 
     * @return always true
     */
    public boolean displayReply(Argument reply) {

        // The null parent centres the dialog on screen, and the call blocks until the user
        // dismisses it.
        JOptionPane.showMessageDialog(null, reply.getValue(), "Reply",
                JOptionPane.INFORMATION_MESSAGE);
        
        return true;
    }

}
