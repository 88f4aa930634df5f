package org.welrorio.core.OKC;

import java.util.Set;

import org.welrorio.core.InteractionModel;

/**
 * Matches the constraints of a role of an interaction model against the
 * methods of a set of OKCs.
 */
public interface IMOKCsComparator {

	public void setOKCs(Set<OKCDescription> okcs);

	public void setInteractionModel(InteractionModel im);

	public void addAnnotationComparator(AnnotationComparator comparator);

	public SubscriptionAdaptor match(String participant);

	public String getName();
}
