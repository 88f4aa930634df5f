/*
 * Holds everything a subscription to a Role carries: subscriber and optional diagnostic endpoints,
 * model ID, description, expiry, match score, extra key-value info and role arguments. Identity
 * rests on the ID set through setID, which equals and hashCode compare; calculateID can derive one
 * from the model ID, subscriber endpoint and expiry date, but nothing here calls it. The null
 * checks in the setters are asserts, so they run only when assertions are enabled.
 */
package org.welrorio.core.impl;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.welrorio.core.Description;
import org.welrorio.core.Role;
import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.ID;
import org.welrorio.core.id.InteractionModelID;
import org.welrorio.core.id.impl.SubscriptionSpecIDImpl;
import org.welrorio.core.module.interpreter.ArgumentList;

/**
 * Contains all information a subscription for a Role needs.
 * @see org.welrorio.core.SubscriptionSpec
 */
public class SubscriptionSpecImpl implements SubscriptionSpec {

    private static final long serialVersionUID = 1L;
    
    private EndPointID subscriberEPID;
    
    private EndPointID diagnosticEPID = null;
    
    private InteractionModelID subscribedIMID;
    
    private Description description;
    
    private Date expiryDate;

    private Role subscribedRole;

    private ID id;

    private boolean diagnosticFlag = false;
    
    /**
     * Free-form extra data; a repeated key overwrites the earlier value, and getInfo returns null
     * for a key never added.
     */
    private Map<String,String> additionalInfo =
        new HashMap<String,String> ();
    
    private double matchScore;
    
    /**
     * Defaults to true until setPeerSelection changes it.
     */
    private boolean askForPeerSelection = true;
    private ArgumentList roleArguments = null;
    
    
    
   
    public Description getDescription() {
        return this.description;
    }

    public Date getExpiryDate() {
        return this.expiryDate;
    }

    public void setDescription(Description descr) {
        this.description = descr;
    }

    public void setExpiryDate(Date expiry) {
        this.expiryDate = expiry;
    }

    public void setSubscriberEPID(EndPointID epid){
        assert epid != null : "Subscriber endpointID cannot be null";
        this.subscriberEPID = epid;
    }

    public EndPointID getSubscriberEPID(){
        return this.subscriberEPID;
    }

    public void setSubscribedIMID(InteractionModelID imid) {
        assert imid != null : "Subscribed InteractionModel cannot be null";
        this.subscribedIMID = imid;
    }
    
    public InteractionModelID getSubscribedIMID() {
        return this.subscribedIMID;
    }
    
    public void setSubscribedRole(Role role) {
        this.subscribedRole = role;
    }
    
    public Role getSubscribedRole() {
        return this.subscribedRole;
    }

    public ID getID() {
        return this.id;
    }
    
    public void setID (ID id) {
        this.id = id;
    }

    protected ID calculateID() {
        assert subscribedIMID != null : "Subscribed IMID cannot be null";
        assert subscriberEPID != null : "Subscribed EPID cannot be null";

        // Expiry is rendered with Date.toString, or as "null" when unset, e.g. IDs "m1" and "42"
        // give "m1|42|null".
        String id = subscribedIMID.getIdentifier()+"|"+subscriberEPID.getIdentifier()+"|"+expiryDate;
        return new SubscriptionSpecIDImpl(id);
    }

    public boolean getDiagnosticFlag() {
        return this.diagnosticFlag;
    }

    public void setDiagnosticFlag (boolean diagnostics) {
        this.diagnosticFlag = diagnostics;
    }

    public EndPointID getDiagnosticEPID () {
        return this.diagnosticEPID;
    }

    public void setDiagnosticEPID (EndPointID epid) {
        this.diagnosticEPID = epid;
    }

    public double getMatchScore() {
        return matchScore;
    }

    public void setMatchScore(double score) {
        this.matchScore = score;
    }

    public void addInfo(String key, String value) {
        additionalInfo.put(key, value);
    }

    public String getInfo(String key) {
        return additionalInfo.get(key);
    }
    
    public boolean getPeerSelection() {
        return askForPeerSelection;
    }
    
    public void setPeerSelection(boolean value) {
        askForPeerSelection = value;
    }

    public ArgumentList getRoleArguments() {
        return roleArguments;
    }

    public void setRoleArguments(ArgumentList args) {
        roleArguments = args;
    }

    /**
     * Subscriptions are equal when their IDs are.
     */
    @Override
    public boolean equals(Object obj) {
        // Any SubscriptionSpec counts, and two specs whose IDs are both null compare equal.
        return obj instanceof SubscriptionSpec && Objects.equals(getID(), ((SubscriptionSpec) obj).getID());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getID());
    }

    public String toString() {
        // Requires a subscribed role; with none set this throws NullPointerException.
        String str = "Subscription for Role : " + this.getSubscribedRole().getRoleName();
        str += ", subscriberEPID=" + this.getSubscriberEPID();
        str += ", expiry date=" + this.getExpiryDate();
        str += ", subscribed IMID=" + this.getSubscribedIMID();
        str += ", description="  + this.getDescription();
        return str;
    }
}
