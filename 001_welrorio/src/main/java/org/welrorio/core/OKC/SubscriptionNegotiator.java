package org.welrorio.core.OKC;

import org.welrorio.core.EndPoint;
import org.welrorio.core.OKC.event.SubscriptionEventListener;
import org.welrorio.core.Role;
import org.welrorio.core.id.InteractionModelID;
import org.welrorio.core.module.interpreter.ArgumentList;

/**
 * Negotiates one subscription on the peer's side: answers the coordinator's
 * commitment requests and solves the role's constraints with the OKCs.
 */
public interface SubscriptionNegotiator extends EndPoint {

	public SubscriptionAdaptor getSubscriptionAdaptor();

	public void setSubscriptionAdaptor(SubscriptionAdaptor adaptor);

	public Role getMainRole();

	public void setMainRole(Role role);

	public ArgumentList getMainRoleArgs();

	public void setMainRoleArgs(ArgumentList args);

	public void setInteractionModelID(InteractionModelID imID);

	public void setPeerSelectionStrategy(PeerSelectionStrategy strategy);

	public void addSubscriptionEventListener(SubscriptionEventListener listener);
}
