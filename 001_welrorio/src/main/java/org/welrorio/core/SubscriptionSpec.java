/*
 * Holds what the discovery service indexes for one subscription: who subscribes, to which role of
 * which model, until when, with what match score and role arguments, plus free-form text values
 * under keys. The manager builds a spec through the factory, copies extra values into it with
 * addInfo and sends it in a subscribe request. The negotiator later compares getSubscriberEPID
 * with its own end point in commitment requests.
 */
package org.welrorio.core;

import java.util.Date;

import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.ID;
import org.welrorio.core.id.InteractionModelID;
import org.welrorio.core.module.interpreter.ArgumentList;

/**
 * A peer's offer to play one role of one interaction model.
 */
public interface SubscriptionSpec extends Discoverable {

	public Description getDescription();

	public void setDescription(Description descr);

	public Date getExpiryDate();

	public void setExpiryDate(Date expiry);

	public EndPointID getSubscriberEPID();

	public void setSubscriberEPID(EndPointID epid);

	public InteractionModelID getSubscribedIMID();

	public void setSubscribedIMID(InteractionModelID imid);

	public Role getSubscribedRole();

	public void setSubscribedRole(Role role);

	public void setID(ID id);

	public boolean getDiagnosticFlag();

	public void setDiagnosticFlag(boolean diagnostics);

	public EndPointID getDiagnosticEPID();

	public void setDiagnosticEPID(EndPointID epid);

	public double getMatchScore();

	public void setMatchScore(double score);

	public boolean getPeerSelection();

	public void setPeerSelection(boolean value);

	public ArgumentList getRoleArguments();

	public void setRoleArguments(ArgumentList args);

	public void addInfo(String key, String value);

	public String getInfo(String key);
}
