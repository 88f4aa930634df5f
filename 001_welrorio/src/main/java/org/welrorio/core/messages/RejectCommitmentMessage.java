package org.welrorio.core.messages;

/**
 * Sent via ER when a wrapper denotes a message from leader to access a SubscriptionList
 * which the respective role is not a part of.
 *
 */
public class RejectCommitmentMessage extends MessageImpl {

    private static final long serialVersionUID = 1L;
    /**
     * Free-text reason for the rejection; null until setRejectReason is called.
     */
    private String rejectReason;

    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String reason) {
        this.rejectReason = reason;
    }
}
