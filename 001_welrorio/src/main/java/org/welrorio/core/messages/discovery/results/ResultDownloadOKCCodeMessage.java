package org.welrorio.core.messages.discovery.results;

import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.OkcID;
import org.welrorio.core.id.RequestID;
import org.welrorio.core.messages.discovery.DiscoveryResultMessage;

/**
 * Represents an answer that contains the OKC code as requested via an
 * {@link org.welrorio.core.messages.discovery.requests.RequestDownloadOKCCodeMessage}
 * 
 */
public class ResultDownloadOKCCodeMessage extends DiscoveryResultMessage {

    private static final long serialVersionUID = 1L;

    private String code;

    private OkcID okcid;

    /**
     * Constructor for serialization
     */
    public ResultDownloadOKCCodeMessage() {
    }

    /**
     * Constructor
     * 
     * @param sender
     *            the EndPointID of the sender
     * @param receiver
     *            the EndPointID of the receiver
     * @param code
     *            a String representation of the requested OKC, can be <null> to
     *            indicate a failure
     * @param okcid
     *            the okcid that was requested
     * @param requestID
     *            the RequestID corresponding to a RequestDownloadOKCCodeMessage
     */
    public ResultDownloadOKCCodeMessage(final EndPointID sender, final EndPointID receiver, final String code, final OkcID okcid,
            RequestID requestID) {
        super(requestID, sender, receiver);
        this.code = code;
        this.okcid = okcid;
    }

    /**
     * @return String representation of a code. null refers to a failure of the
     *         download message
     */
    public String getCode() {
        return code;
    }

    /**
     * @param code
     *            sets a String representation of a code. null refers to a failure of the
     *            download message
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * @return the okcid that was requested
     */
    public OkcID getOkcid() {
        return okcid;
    }

    /**
     * @param okcid
     *            sets the okcid that was requested
     */
    public void setOkcid(OkcID okcid) {
        this.okcid = okcid;
    }

}
