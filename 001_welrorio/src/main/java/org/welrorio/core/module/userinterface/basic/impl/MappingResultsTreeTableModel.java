package org.welrorio.core.module.userinterface.basic.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.welrorio.core.VisualInfo;
import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.OKC.SubscriptionAdaptor;
import org.welrorio.core.module.Visualiser;
import org.welrorio.core.module.interpreter.Constraint;
import org.welrorio.core.module.interpreter.ModelStatistics;
import org.welrorio.core.module.userinterface.util.impl.AbstractTreeTableModel;
import org.welrorio.core.module.userinterface.util.impl.TreeTableModel;

/**
 * The matching results of one participant of an interaction model: the root is the participant,
 * its children are the participant's constraints. Each constraint row shows the OKC that the
 * subscription adaptor maps it to; the root row shows the adaptor's score.
 */
public class MappingResultsTreeTableModel extends AbstractTreeTableModel {

	private static final String[] COLUMNS = { "Constraint", "Matched by", "Score" };

	/** The participant's constraints, sorted by signature */
	private List<Constraint> constraints = null;

	/** The participant's constraints that have a visual term; never null */
	private Map<Constraint, VisualInfo> visualTerms = null;

	private SubscriptionAdaptor subscriptionAdaptor = null;

	/**
	 * @param stats the analysis of the interaction model
	 * @param participant the participant whose constraints are shown
	 */
	public MappingResultsTreeTableModel(ModelStatistics stats, String participant) {
		super(participant);
		this.constraints = new ArrayList<Constraint>();
		Set<Constraint> cs = stats.getParticipantConstraints().get(participant);
		if (cs != null) {
			this.constraints.addAll(cs);
		}
		Collections.sort(this.constraints, new Comparator<Constraint>() {
			public int compare(Constraint c1, Constraint c2) {
				return c1.getSignature().compareTo(c2.getSignature());
			}
		});
		this.visualTerms = stats.getParticipantVisualTerms().get(participant);
		if (this.visualTerms == null) {
			this.visualTerms = Collections.emptyMap();
		}
	}

	/**
	 * Shows the mapping of this adaptor; the whole tree is redrawn.
	 */
	public void setSubscriptionAdapter(SubscriptionAdaptor sa) {
		this.subscriptionAdaptor = sa;
		fireTreeStructureChanged(this, new Object[] { getRoot() }, null, null);
	}

	public SubscriptionAdaptor getSubscriptionAdapter() {
		return this.subscriptionAdaptor;
	}

	/**
	 * @return true if the node is a constraint that the adaptor maps to an OKC
	 */
	public boolean isImplemented(Object node) {
		return getOKC(node) != null;
	}

	/**
	 * @return true if the node is a constraint with a visual term, or one solved by a visualiser
	 */
	public boolean isVisual(Object node) {
		if (!(node instanceof Constraint)) {
			return false;
		}
		if (this.visualTerms.containsKey(node)) {
			return true;
		}
		Class<?> c = this.subscriptionAdaptor == null ? null
				: this.subscriptionAdaptor.getOKCClass(((Constraint) node).getSignature());
		return c != null && Visualiser.class.isAssignableFrom(c);
	}

	/*
	 * The OKC the adaptor maps the constraint to, or null
	 */
	private OKCDescription getOKC(Object node) {
		if (!(node instanceof Constraint) || this.subscriptionAdaptor == null) {
			return null;
		}
		return this.subscriptionAdaptor.getOKC(((Constraint) node).getSignature());
	}

	public int getColumnCount() {
		return COLUMNS.length;
	}

	public String getColumnName(int column) {
		return COLUMNS[column];
	}

	public Class<?> getColumnClass(int column) {
		return column == 0 ? TreeTableModel.class : String.class;
	}

	/**
	 * A constraint's OKC is shown with the constraint that implements it, such as
	 * "greeter-okc: greet(M)"; the root shows the score.
	 */
	public Object getValueAt(Object node, int column) {
		switch (column) {
			case 0:
				return node;
			case 1:
				OKCDescription okc = getOKC(node);
				if (okc == null) {
					return null;
				}
				Constraint impl = this.subscriptionAdaptor.getImplementation(((Constraint) node).getSignature());
				return okc.getID().getIdentifier() + (impl == null ? "" : ": " + impl);
			default:
				if (node == getRoot() && this.subscriptionAdaptor != null) {
					return String.valueOf(this.subscriptionAdaptor.getScore());
				}
				return null;
		}
	}

	public Object getChild(Object parent, int index) {
		return parent == getRoot() ? this.constraints.get(index) : null;
	}

	public int getChildCount(Object parent) {
		return parent == getRoot() ? this.constraints.size() : 0;
	}
}
