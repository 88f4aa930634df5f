/*
 * Interpreter listener that turns interaction events into a sequence diagram. Each subscriber is
 * added as an agent when an interaction starts. Received messages, constraint solves and their
 * outcomes, and role changes are drawn as they arrive, and a section break marks the end of an
 * interaction. The same panel also listens for hover events on that diagram. It fills the shared
 * variable table model and the label below the diagram with the arguments of the hovered event or
 * agent. A vertical split pane holds the diagram above and the label and table below.
 */
package org.welrorio.core.module.userinterface.util.impl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

import org.apache.log4j.Logger;
import org.welrorio.core.InteractionAnnotation;
import org.welrorio.core.Message;
import org.welrorio.core.Role;
import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.messages.interaction.InteractionDialogueMessage;
import org.welrorio.core.module.interpreter.ArgumentList;
import org.welrorio.core.module.interpreter.Constraint;
import org.welrorio.core.module.interpreter.ConstraintResponse;
import org.welrorio.core.module.interpreter.SubscriptionList;
import org.welrorio.core.module.interpreter.event.InteractionEventListener;
import org.welrorio.core.module.interpreter.impl.ArgumentImpl;
import org.welrorio.core.module.interpreter.impl.ArgumentListImpl;
import org.welrorio.core.module.userinterface.util.event.SequenceDiagramAgentHoverListener;
import org.welrorio.core.module.userinterface.util.event.SequenceDiagramEventHoverListener;

public class DiagnosticsPanel extends JPanel implements InteractionEventListener, SequenceDiagramEventHoverListener, SequenceDiagramAgentHoverListener{
	private static final long serialVersionUID = 1L;
	private SequenceDiagramPanel sequenceDiagramPanel = null;
	private EndPointID endpoint = null;
	private Logger logger = null; 
	
	public DiagnosticsPanel(EndPointID endpoint){
		super();
		logger = Logger.getLogger(getClass().getName());
		
		this.endpoint = endpoint;
		
		// The model is created before initialize, because getJTable installs it on the table, and
		// a JTable rejects a null model.
		model = new DiagnosticVariableTableModel();
		initialize();
		
		// This one instance receives both event hovers and agent hovers, so every hover lands in
		// the same table and label.
		getSequenceDiagramPanel().getSequenceDiagram().addSequenceDiagramHoverEventListener(this);
		getSequenceDiagramPanel().getSequenceDiagram().addSequenceDiagramHoverAgentListener(this);
	}
	private void initialize(){
		
		// The label must exist before getJSplitPane runs, because getJPanel adds it to the bottom
		// panel.
		jLabel = new JLabel();
		jLabel.setText("Move over an event to see its details");
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.weighty = 1.0;
		gridBagConstraints2.weightx = 1.0;
		this.setSize(804, 478);
		this.setLayout(new GridBagLayout());
		this.add(getJSplitPane(), gridBagConstraints2);
	}
	private SequenceDiagramPanel getSequenceDiagramPanel(){
		if(sequenceDiagramPanel == null){
			sequenceDiagramPanel = new SequenceDiagramPanel(endpoint);
		}
		return sequenceDiagramPanel;
	}
	/**
	 * An interaction is taking place, notify the diagnostic sheet
	 * 
	 */
	public void interactionStarting(SubscriptionList subs) {
		// Every subscription under every role adds an agent, named by its subscribed role and
		// identified by its subscriber endpoint.
		Map<Role, List<SubscriptionSpec>> subscriptions = subs.getSubscriptions();
		for(Role r : subscriptions.keySet()){
			for(SubscriptionSpec ss : subscriptions.get(r)){
				getSequenceDiagramPanel().getSequenceDiagram().addAgent(ss.getSubscriberEPID(),ss.getSubscribedRole().getRoleName());
			}
		}
	}

	public void interactionCommittment(Map<Role, List<SubscriptionSpec>> subscriptions) {
		// Deliberately Blank
	}

	public void interactionEnded(boolean failed) {
		// For example, failed set to true labels the break "Interaction Ended in Failure".
		getSequenceDiagramPanel().getSequenceDiagram().addSectionBreak("Interaction Ended " + (failed?"in Failure":"Successfully"));
	}

	public void messageConsumed(EndPointID epid, Message m, List<InteractionAnnotation> anns) {
		// Deliberately Blank
	}

	public void messageReceived(EndPointID epid, Message m, List<InteractionAnnotation> anns) {
		logger.debug("DiagnosticPanel: Adding Message Received to Sequence Diagram");
		// Only received messages are drawn; the sent and consumed callbacks do nothing, so a
		// message appears on the diagram when it is received.
		getSequenceDiagramPanel().getSequenceDiagram().addMessage(m);
	}

	public void messageSent(EndPointID epid, Message m, List<InteractionAnnotation> anns) {
		// Deliberately Blank
	}

	public void roleEnded(EndPointID epid, List<InteractionAnnotation> anns) {
		// Deliberately Blank
	}

	public void constraintNotSatisfied(EndPointID epid, ConstraintResponse cr, List<InteractionAnnotation> anns) {
		// Failure completes the process with a boolean rather than a ConstraintResponse. Hovering
		// a failed solve therefore shows the constraint's own arguments.
		getSequenceDiagramPanel().getSequenceDiagram().processComplete(epid,cr.getConstraint(),cr.isSatisfied());
	}

	public void constraintSatisfied(EndPointID epid, ConstraintResponse cr, List<InteractionAnnotation> anns) {
		// The whole response is stored as the process value, so that hovering this solve later
		// shows the argument list from the response.
		getSequenceDiagramPanel().getSequenceDiagram().processComplete(epid,cr.getConstraint(),cr);
	}

	public void constraintSolveRequested(EndPointID epid, Constraint c, List<InteractionAnnotation> anns) {
		// Opens a process named "Solve" for the endpoint. The two constraint callbacks above later
		// complete it with the same endpoint and constraint.
		getSequenceDiagramPanel().getSequenceDiagram().addProcess(epid,"Solve",c);
	}
	private JScrollPane jScrollPane = null;
	private JTable jTable = null;
	private JSplitPane jSplitPane = null;
	/**
	 * Shared by the table and the hover handlers; each hover replaces its argument list.
	 */
	private DiagnosticVariableTableModel model = null;
	/**
	 * Sits above the table and describes the item last hovered.
	 */
	private JLabel jLabel = null;
	private JPanel jPanel = null;
	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTable());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jTable	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getJTable() {
		if (jTable == null) {
			jTable = new JTable();
			jTable.setModel(model);
		}
		return jTable;
	}

	/**
	 * This method initializes jSplitPane	
	 * 	
	 * @return javax.swing.JSplitPane	
	 */
	private JSplitPane getJSplitPane() {
		if (jSplitPane == null) {
			jSplitPane = new JSplitPane();
			jSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			// The divider sits 350 pixels from the top, giving the diagram the upper part of the
			// split.
			jSplitPane.setDividerLocation(350);
			jSplitPane.setContinuousLayout(true);
			jSplitPane.setBottomComponent(getJPanel());
			jSplitPane.setTopComponent(getSequenceDiagramPanel());
		}
		return jSplitPane;
	}
	/**
	 * Each kind of event is matched by type. An event of any other kind, or one whose payload has
	 * an unexpected type, leaves the table and the label as they were.
	 */
	public void hoverEvent(SequenceDiagram.AgentEvent e) {
		logger.debug("Hover over "+e.getClass());
		if(e instanceof SequenceDiagram.ProcessAgentEvent){
			SequenceDiagram.ProcessAgentEvent p = (SequenceDiagram.ProcessAgentEvent)e;
			Object o = p.getProcess();
			logger.debug("Process object "+o.getClass());
			if(o instanceof Constraint){
				ArgumentList l = ((Constraint)o).getArguments();
				if(p != null && p.getProcessValue() != null){
					logger.debug("process result type: "+p.getProcessValue().getClass());
				}
				// A failed solve stores a boolean, and a pending solve has not completed, so both
				// take the else branch. That branch shows the constraint's own arguments and
				// leaves the label text as it was.
				if(p.isComplete() && (p.getProcessValue() instanceof ConstraintResponse)){
					ConstraintResponse cr = (ConstraintResponse) p.getProcessValue();
					model.setArgumentList(cr.getArgumentList());
					// For a satisfied solve the label reads "Solve: " followed by the constraint's
					// string form.
					jLabel.setText(p.getProcessName() + ": " + p.getProcess());
				}
				else{
					model.setArgumentList(l);
				}
			}
		}
		else if(e instanceof SequenceDiagram.MessageAgentEvent){
			SequenceDiagram.MessageAgentEvent event = (SequenceDiagram.MessageAgentEvent)e;
			Message m = event.getMessage();
			if(m instanceof InteractionDialogueMessage){
				InteractionDialogueMessage im = (InteractionDialogueMessage)m;
				ArgumentList args = im.getMessageArguments();
				model.setArgumentList(args);
				System.err.println("Argument list is: "+args.getArgumentsList());
				jLabel.setText(im.toString());
			}
		}
		else if(e instanceof SequenceDiagram.StatusChangeAgentEvent){
			SequenceDiagram.StatusChangeAgentEvent event = (SequenceDiagram.StatusChangeAgentEvent)e;
			// Role changes arrive wrapped by roleChanged, so the wrapper type is what identifies
			// them here.
			if(event.getStatusObject() instanceof RoleChangeWrapper){
				model.setArgumentList(((RoleChangeWrapper)event.getStatusObject()).al);
				// The wrapper's toString gives the role's string form, so the label reads "Role: "
				// followed by that role.
				jLabel.setText(event.getStatusString() + event.getStatusObject());
			}
		}
	}
	/**
	 * Moving off an event keeps its details on screen until another event or agent is hovered.
	 */
	public void unhoverEvent(SequenceDiagram.AgentEvent e) {
		// DO NOTHING
	}
	/**
	 * Bundles the new role with its arguments, so that both travel through the diagram as one
	 * status object and can be recovered on hover.
	 */
	private class RoleChangeWrapper{
		public Role role;
		public ArgumentList al;
		public RoleChangeWrapper(Role r, ArgumentList al){
			role = r; this.al = al;
		}
		public String toString(){
			return role.toString();
		}
	}
	public void roleChanged(EndPointID epid, Role newRole, ArgumentList al, List<InteractionAnnotation> anns) {
		// The field is read directly; the constructor has already built the panel through
		// getSequenceDiagramPanel.
		sequenceDiagramPanel.getSequenceDiagram().addStatusChange(epid,new RoleChangeWrapper(newRole,al),"Role: ");		
	}
	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			// The label takes row 0 and stretches only horizontally. The table's scroll pane takes
			// row 1 and all the extra space.
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.gridy = 0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.weightx = 1.0;
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			// Leaves an empty 8-pixel margin on every side.
			jPanel.setBorder(BorderFactory.createEmptyBorder(8,8,8,8));
			jPanel.add(getJScrollPane(), gridBagConstraints);
			jPanel.add(jLabel, gridBagConstraints1);
		}
		return jPanel;
	}
	/**
	 * Entering an agent shows a single row that pairs the agent's name with its identifier.
	 * Leaving changes nothing, and the label is not updated.
	 */
	public void hoverAgent(SequenceDiagram.AgentInfo agent, boolean hover) {
		if(hover){
			ArgumentList l = new ArgumentListImpl();
			l.addArgument(new ArgumentImpl(agent.getAgentName(),agent.getAgentIdentifier()));
			model.setArgumentList(l);
		}
		
	}
}
