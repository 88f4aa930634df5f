/*
 * Builds a Swing dialog that subscribes one participant role of an interaction model, showing how
 * known OKCs map onto it and collecting an accept policy, free-form parameters and a diagnostics
 * flag. The constructor first builds every component through the lazy getters, which also analyse
 * the model and create the tree-table model. updateMappings then matches the model against local
 * OKCs plus visualisers and feeds the resulting adaptor into that tree-table model. Parameters
 * live in one shared list that the name and value fields, the add and remove buttons and the list
 * control keep in step through updateAddButton and updateParameterList. Pressing subscribe hands
 * the adaptor, policy, parameters and flag to the manager, keeps the returned spec for
 * getSubscriptionSpec and closes the dialog.
 */
package org.welrorio.core.module.userinterface.basic.impl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.welrorio.core.InteractionModel;
import org.welrorio.core.OKC.AcceptPolicy;
import org.welrorio.core.OKC.IMOKCsComparator;
import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.OKC.SubscriptionAdaptor;
import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.id.InteractionModelID;
import org.welrorio.core.management.OKManager;
import org.welrorio.core.management.callbacks.SubscribeCallback;
import org.welrorio.core.module.eventTracker.events.SubscriptionReplyEvent;
import org.welrorio.core.module.eventTracker.events.TimeoutEvent;
import org.welrorio.core.module.interpreter.ModelStatistics;
import org.welrorio.core.module.interpreter.impl.ArgumentListImpl;
import org.welrorio.core.module.userinterface.basic.impl.language.Language;
import org.welrorio.core.module.userinterface.util.impl.JTreeTable;

/**
 * Displays the user interface for a subscription of a single
 * participant within a particular interaction model object.
 * 
 */
public class SubscriptionDialog extends JDialog {
	
	private static final long serialVersionUID = 1L;
	
	private JPanel jContentPane = null;
	private JPanel jMappingPanel = null;
	private JTreeTable jTreeTable = null;
	private JButton jSubscribeButton = null;
	private JButton jCancelButton = null;
	private JComboBox jAcceptPolicyComboBox = null;
	private JPanel jOptionsPanel = null;
	private JLabel jAcceptLabel = null;
	private JPanel jParametersPanel = null;
	private JPanel jParameterInputPanel = null;
	private JLabel jParameterNameLabel = null;
	private JTextField jParameterNameTextField = null;
	private JLabel jParameterValueLabel = null;
	private JTextField jParameterValueTextField = null;
	private JList jParameterList = null;
	private JButton jAddParameterButton = null;
	private JButton jRemoveParameterButton = null;
	/**
	 * Created in getJTreeTable and given its adaptor by updateMappings; the subscribe handler
	 * reads the adaptor back from it.
	 */
	private MappingResultsTreeTableModel mappingResults = null;
	private InteractionModel interactionModel = null;
	private OKManager manager = null;
	/**
	 * Set once in getJTreeTable from the interpreter's analysis of the model.
	 */
	private ModelStatistics modelStats = null;
	private String participant = null;
	/**
	 * Parameters in the order they were first added; names are unique because the add handler
	 * edits an existing entry instead of appending a second one with the same name.
	 */
	private List<SubscriptionParameter> subscriptionParameters = null;
	private Logger logger = null;
	private JCheckBox jDiagnosticsCheckBox = null;	
	/**
	 * Stays null until subscribe is pressed; cancelling or closing the dialog leaves it null.
	 */
	private SubscriptionSpec generatedSpec = null;

	/**
	 * Creates the dialog and computes the mappings for the given participant
	 */
	public SubscriptionDialog(Frame owner, InteractionModel im, OKManager manager, String participant) {
		
		super(owner);
		
		this.logger = Logger.getLogger(this.getClass().getName());
		
		this.interactionModel = im;
		this.manager = manager;
		this.participant = participant;
		
		// initialize must run before updateMappings, because building the tree table creates
		// mappingResults, which updateMappings writes to.
		this.initialize();
		this.updateMappings();
	}
	
	/** Match the IM to all known OKCs for the selected participant and display a summary */
	private void updateMappings() {
		
		// The comparator comes from the manager and is given this dialog's model and the current
		// OKC set before each match.
		IMOKCsComparator imokc = this.manager.getIMOKCsComparator();
		imokc.setInteractionModel(this.interactionModel);
		
		/* Get the set of currently-known OKCs */
		Set<OKCDescription> okcs = this.manager.getLocalOKCs();
		// Visualisers are turned into OKC descriptions so they are matched together with the local
		// components.
		okcs.addAll(this.manager.getVisualiserManager().getVisualisersAsOKCs(this.manager.getOkFactory()));
		
		imokc.setOKCs(okcs);
		
		logger.info("OKCS: "+okcs);
		
		// Matching is done only for this dialog's participant; the adaptor it returns is what the
		// subscribe handler later sends to the manager.
		SubscriptionAdaptor sa = imokc.match(this.participant);
		
		logger.info("Got subscription adaptor: "+sa);
		
		this.mappingResults.setSubscriptionAdapter(sa);
		
		this.expandAll(this.jTreeTable, true);
	}
	
	private void expandAll(JTreeTable tree, boolean expand) 
	{
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		
		// Created before any component is built, so every handler that reads the list finds it
		// present.
		this.subscriptionParameters = new ArrayList<SubscriptionParameter>();
		
		this.setSize(680, 536);
		this.setTitle(Language.getString("SubscriptionDialog.Title"));
		this.setContentPane(this.getJContentPane());

	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		
		if (this.jContentPane == null) {
			
			// The content pane puts the mapping panel in row 1, options in row 2, parameters in
			// row 4 and the diagnostics box in row 5, all spanning both columns, with cancel at
			// column 0 and subscribe at column 1 in row 8; GridBagLayout gives unused row numbers
			// no height, so the gaps cost no space.
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.gridwidth = 2;
			gridBagConstraints7.gridy = 5;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.gridwidth = 2;
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.gridy = 4;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.fill = GridBagConstraints.BOTH;
			gridBagConstraints5.weightx = 1.0D;
			gridBagConstraints5.gridwidth = 2;
			gridBagConstraints5.insets = new Insets(10, 10, 10, 10);
			gridBagConstraints5.gridy = 2;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.weightx = 1.0D;
			gridBagConstraints3.fill = GridBagConstraints.BOTH;
			gridBagConstraints3.gridy = 8;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.weightx = 1.0D;
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.gridy = 8;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.weightx = 1.0D;
			// Only the mapping panel has vertical weight, so extra height from resizing goes to
			// the tree table alone.
			gridBagConstraints1.weighty = 1.0D;
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.gridwidth = 2;
			gridBagConstraints1.gridy = 1;
			
			this.jContentPane = new JPanel();
			this.jContentPane.setLayout(new GridBagLayout());
			this.jContentPane.add(this.getJMappingPanel(), gridBagConstraints1);
			this.jContentPane.add(this.getJSubscribeButton(), gridBagConstraints2);
			this.jContentPane.add(this.getJCancelButton(), gridBagConstraints3);
			this.jContentPane.add(this.getJOptionsPanel(), gridBagConstraints5);
			this.jContentPane.add(this.getJParametersPanel(), gridBagConstraints6);
			this.jContentPane.add(this.getJDiagnosticsCheckBox(), gridBagConstraints7);
		}
		
		return this.jContentPane;
	}

	/**
	 * This method initializes jMappingPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJMappingPanel() {
		
		if (this.jMappingPanel == null) {
			
			// The tree table fills the panel's single cell in both directions.
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.weighty = 1.0D;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.weightx = 1.0D;
			
			this.jMappingPanel = new JPanel();
			this.jMappingPanel.setLayout(new GridBagLayout());
			// The empty 10-pixel border sits outside the titled border, leaving a margin around
			// the frame.
			this.jMappingPanel.setBorder(
					BorderFactory.createCompoundBorder(
							BorderFactory.createEmptyBorder(10, 10, 10, 10), 
							BorderFactory.createTitledBorder(
									null, 
									Language.getString("SubscriptionDialog.MappingResultsPanelTitle"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null)));
			this.jMappingPanel.add(this.getJTreeTable(), gridBagConstraints);
		}
		
		return this.jMappingPanel;
	}

	/**
	 * This method initializes jTreeTable
	 * 
	 * @return JTreeTable
	 */
	private JTreeTable getJTreeTable() {
		
		if (this.jTreeTable == null) {
			
			// The interpreter is created for the model's own type; its statistics and the
			// participant seed the tree-table model, which has no adaptor until updateMappings
			// runs.
			this.modelStats = 
				this.manager.getOkFactory().createInterpreter(
						this.interactionModel.getType()).analyseModel(this.interactionModel);
			
			this.mappingResults = new MappingResultsTreeTableModel(this.modelStats, this.participant);
			
			this.jTreeTable = new JTreeTable(this.mappingResults);
			this.jTreeTable.setAutoCreateColumnsFromModel(true);
			
			this.jTreeTable.getTree().setCellRenderer(new SubscriptionMappingTreeTableCellRenderer());

			this.jTreeTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		
			// The grid is switched on but both line kinds are then switched off, and selection is
			// limited to single cells, one at a time, with row and column selection disabled.
			this.jTreeTable.setShowGrid(true);
			this.jTreeTable.setShowHorizontalLines(false);
			this.jTreeTable.setShowVerticalLines(false);
			this.jTreeTable.setCellSelectionEnabled(true);
			this.jTreeTable.setColumnSelectionAllowed(false);
			this.jTreeTable.setEnabled(true);
			this.jTreeTable.setRowSelectionAllowed(false);
			this.jTreeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			this.jTreeTable.setGridColor(Color.lightGray);
	
			this.jTreeTable.setVisible(true);
			
		}
		return this.jTreeTable;
	}

	/**
	 * This method initializes jSubscribeButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJSubscribeButton() {
		
		if (this.jSubscribeButton == null) {
			
			this.jSubscribeButton = new JButton();
			this.jSubscribeButton.setText(Language.getString("SubscriptionDialog.SubscribeButtonText"));
			
			this.jSubscribeButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
	
					InteractionModelID imid = (InteractionModelID)interactionModel.getID();
					boolean diagnostics = jDiagnosticsCheckBox.isSelected();

					// A fresh map is built on each press from the parameter list; since names are
					// unique in that list, no put overwrites an earlier entry.
					Map<String, Object> subsParameters = new HashMap<String, Object>();
					
					for (SubscriptionParameter p : subscriptionParameters)
					{
						subsParameters.put(p.getKey(), p.getValue());
					}
					
					// callback handler that sets the message for the subscription
					// reply or timeout event
					SubscribeCallback callback = new SubscribeCallback() {
						
						/**
						 * Method to be called when the subscription succeeded
						 * @param event Subscription event
						 */
						public void handleReply(SubscriptionReplyEvent event)
						{
							event.setMessage("Your peer is now subscribed in role "+participant);
						}
						
						/**
						 * Method to be called in case the subscription did not succeed after a timeout
						 * @param event Timeout event
						 */
						public void handleTimeout(TimeoutEvent event)
						{
							// The delay from the event is shown in the message as milliseconds.
							long timeElapsed = event.getDelay();
							event.setMessage("A timeout was detected after " + timeElapsed
										+ " milliseconds " + "while subscribing to role "
										+ participant);
						}					
					};			
	
					// The cast of the selected item holds because only AcceptPolicy objects are
					// added to the combo box; the argument list and the trailing list are passed
					// empty and the description is fixed text.
					generatedSpec = manager.subscribeToRole(
							mappingResults.getSubscriptionAdapter(),
							(AcceptPolicy)jAcceptPolicyComboBox.getSelectedItem(),
							participant, 
							new ArgumentListImpl(), 
							imid, 
							manager.getOkFactory().createDescription("A subscription"), 
							subsParameters, 
							diagnostics, 
							callback,
							new ArrayList<>(), true);
	
					// The dialog closes right after the call returns, so generatedSpec is already
					// set when the owner reads getSubscriptionSpec.
					dispose();
				}
			});
			
		}
		
		return this.jSubscribeButton;
	}
	
	/**
	 * Returns the spec from the subscribe press, or null if the dialog was cancelled or closed
	 * without subscribing.
	 */
	public SubscriptionSpec getSubscriptionSpec()
	{
		return this.generatedSpec;
	}

	/**
	 * This method initializes jCancelButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJCancelButton() {
		
		if (this.jCancelButton == null) {
			
			this.jCancelButton = new JButton();
			this.jCancelButton.setText(Language.getString("SubscriptionDialog.CancelSubscriptionButtonText"));
			
			this.jCancelButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					
					// Closes without assigning generatedSpec, so getSubscriptionSpec keeps
					// returning null.
					dispose();
				}
			});
		}
		
		return this.jCancelButton;
	}
	
	/**
	 * Wraps a comparator so that a list or combo box shows it by the comparator's name.
	 */
	public class IMOKCsComparatorAux
	{
		public IMOKCsComparator comp = null;
		
		/**
		 * comp must be set before this is called, otherwise getName is invoked on null.
		 */
		public String toString() { return this.comp.getName(); }
	}

	/**
	 * This method initializes jAcceptPolicyComboBox
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJAcceptPolicyComboBox() {
		
		if (this.jAcceptPolicyComboBox == null) {
			
			this.jAcceptPolicyComboBox = new JComboBox<AcceptPolicy>();

			// Three visible rows fit all three policies without a scroll bar.
			this.jAcceptPolicyComboBox.setMaximumRowCount(3);
			
			// Policies are listed from 2 down to 0; selecting index 1 makes the one built from 1
			// the default.
			this.jAcceptPolicyComboBox.addItem(new AcceptPolicy(2));
			this.jAcceptPolicyComboBox.addItem(new AcceptPolicy(1));
			this.jAcceptPolicyComboBox.addItem(new AcceptPolicy(0));
			this.jAcceptPolicyComboBox.setSelectedIndex(1);
		}
		return this.jAcceptPolicyComboBox;
	}

	/**
	 * This method initializes jOptionsPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJOptionsPanel() {
		
		if (this.jOptionsPanel == null) {
			
			// The label sits at column 0, row 0 with 10 pixels of space on each side.
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.insets = new Insets(0, 10, 0, 10);
			gridBagConstraints11.gridy = 0;
			this.jAcceptLabel = new JLabel();
			this.jAcceptLabel.setText("Accept Policy: ");
			
			
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			// A gridy of -1 is GridBagConstraints.RELATIVE; the combo box is added first, so it
			// lands in row 0 at column 1, beside the label, and takes all spare width.
			gridBagConstraints4.gridy = -1;
			gridBagConstraints4.weightx = 1.0D;
			gridBagConstraints4.gridx = 1;
			
			this.jOptionsPanel = new JPanel();
			
			this.jOptionsPanel.setLayout(new GridBagLayout());
			this.jOptionsPanel.setBorder(BorderFactory.createTitledBorder(null, Language.getString("SubscriptionDialog.SubscriptionOptionsPanelTitle"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			this.jOptionsPanel.add(this.getJAcceptPolicyComboBox(), gridBagConstraints4);
			this.jOptionsPanel.add(this.jAcceptLabel, gridBagConstraints11);
		}
		return this.jOptionsPanel;
	}

	/**
	 * This method initializes jParametersPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJParametersPanel() {
		
		if (this.jParametersPanel == null) {
			
			// Inside the parameters panel the input panel is row 0, the list is row 1 and takes
			// all extra space, and the remove button is row 3.
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridx = 0;
			gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints10.gridy = 3;
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints9.gridy = 0;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.fill = GridBagConstraints.BOTH;
			gridBagConstraints8.weighty = 1.0D;
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.gridy = 1;
			gridBagConstraints8.weightx = 1.0D;
			// The value label is created here but placed by getJParameterInputPanel, which is
			// called below, so it must exist before that call.
			this.jParameterValueLabel = new JLabel();
			this.jParameterValueLabel.setText("Parameter Value:");
			
			this.jParametersPanel = new JPanel();
			
			this.jParametersPanel.setLayout(new GridBagLayout());
			this.jParametersPanel.setBorder(
				BorderFactory.createCompoundBorder(
					BorderFactory.createEmptyBorder(10, 10, 10, 10), 
					BorderFactory.createTitledBorder(
						null, Language.getString("SubscriptionDialog.SubscriptionParametersPanelTitle"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51))));
			this.jParametersPanel.add(this.getJParameterInputPanel(), gridBagConstraints9);
			this.jParametersPanel.add(this.getJParameterList(), gridBagConstraints8);
			this.jParametersPanel.add(this.getJRemoveParameterButton(), gridBagConstraints10);
		}
		return this.jParametersPanel;
	}

	/**
	 * This method initializes jParameterInputPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJParameterInputPanel() {
		
		if (this.jParameterInputPanel == null) {
			
			// The input panel has the name label and field in row 0, the value label and field in
			// row 1, and the add button spanning both columns in row 2.
			GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
			gridBagConstraints15.gridx = 0;
			gridBagConstraints15.gridwidth = 2;
			gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints15.gridy = 2;
			GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
			gridBagConstraints14.gridx = 0;
			gridBagConstraints14.insets = new Insets(4, 4, 4, 4);
			gridBagConstraints14.gridy = 0;
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints13.gridy = 1;
			gridBagConstraints13.weightx = 1.0D;
			gridBagConstraints13.gridx = 1;
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.gridx = 0;
			gridBagConstraints12.insets = new Insets(4, 4, 4, 4);
			gridBagConstraints12.gridy = 1;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.weightx = 1.0D;
			gridBagConstraints.gridx = 1;
			this.jParameterNameLabel = new JLabel();
			this.jParameterNameLabel.setText("Parameter Name:");

			this.jParameterInputPanel = new JPanel();
			
			this.jParameterInputPanel.setLayout(new GridBagLayout());
			this.jParameterInputPanel.add(this.jParameterNameLabel, gridBagConstraints14);
			// Getting the add button before the text fields means it already exists whenever their
			// caret listeners call updateAddButton.
			this.jParameterInputPanel.add(this.getJAddParameterButton(), gridBagConstraints15);
			this.jParameterInputPanel.add(this.getJParameterNameTextField(), gridBagConstraints);
			this.jParameterInputPanel.add(this.jParameterValueLabel, gridBagConstraints12);
			this.jParameterInputPanel.add(this.getJParameterValueTextField(), gridBagConstraints13);
		}
		
		return this.jParameterInputPanel;
	}

	/**
	 * This method initializes jParameterNameTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJParameterNameTextField() {
		
		if (this.jParameterNameTextField == null) {
			
			this.jParameterNameTextField = new JTextField();
			// Every caret move, including those caused by setText, re-evaluates the add button.
			this.jParameterNameTextField.addCaretListener(new CaretListener() {

				public void caretUpdate(CaretEvent e) {
					
					updateAddButton();
				}
			});
		}
		
		return this.jParameterNameTextField;
	}

	/*
	 * Update the Add Parameter button to show the correct text and enable the button
	 * based on whether the user has entered both a parameter name and a value 
	 */
	private void updateAddButton() {
		
		// Whitespace-only input counts as empty because both fields are trimmed before the check.
		String paramName = this.jParameterNameTextField.getText().trim();
		
		// The button is enabled only when both trimmed fields are non-empty.
		if (!paramName.equals("") && !this.jParameterValueTextField.getText().trim().equals(""))
		{
			this.jAddParameterButton.setEnabled(true);
			
			/* Work out if the parameter already exists, so we can change the
			 * button text appropriately
			 */
			boolean alreadyExists = this.getParameter(paramName) != null;
			
			if (alreadyExists)
				this.jAddParameterButton.setText(Language.getString("SubscriptionDialog.EditParameterButtonText"));
			else
				this.jAddParameterButton.setText(Language.getString("SubscriptionDialog.AddParameterButtonText"));
		}
		else
		{
			// With either field empty the button is disabled and its label reset to add.
			this.jAddParameterButton.setEnabled(false);
			this.jAddParameterButton.setText(Language.getString("SubscriptionDialog.AddParameterButtonText"));
		}
			
	}

	/* Given a parameter name, get a SubscriptionParameter from the list that matches this name */
	private SubscriptionParameter getParameter(String paramName) {
		
		// Linear scan using exact, case-sensitive String.equals; returns the first entry with that
		// name, or null when none matches.
		for (Iterator iterator = this.subscriptionParameters.iterator(); iterator.hasNext();)
		{
			SubscriptionParameter parameter = (SubscriptionParameter) iterator.next();
			
			if (parameter.getKey().equals(paramName))
				return parameter;
		}
		
		return null;
	}

	/**
	 * This method initializes jParameterValueTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJParameterValueTextField() {
		
		if (this.jParameterValueTextField == null) {
			
			this.jParameterValueTextField = new JTextField();
			// The value field triggers the same check as the name field, so typing in either one
			// updates the button.
			this.jParameterValueTextField.addCaretListener(new CaretListener() {

				public void caretUpdate(CaretEvent e) {
					
					updateAddButton();
				}
			});
		}
		
		return this.jParameterValueTextField;
	}

	/**
	 * This method initializes jParameterList	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList getJParameterList() {
		
		if (this.jParameterList == null) {
			
			this.jParameterList = new JList<Object>();
			this.jParameterList.setPreferredSize(new Dimension(75, 75));
			
			this.jParameterList.addListSelectionListener(new ListSelectionListener() {

				public void valueChanged(ListSelectionEvent e) {
					
					/* Update the buttons */
					if (getJParameterList().getSelectedIndex() != -1)
					{
						getJRemoveParameterButton().setEnabled(true);
						
						/* Fill in the two text fields */
						SubscriptionParameter sp = (SubscriptionParameter)getJParameterList().getSelectedValue();
						getJParameterNameTextField().setText(sp.getKey());
						getJParameterValueTextField().setText(sp.getValue().toString());
						
						// The name field now matches an existing entry, so the button switches to
						// its edit label.
						updateAddButton();
					}
					else
					{
						getJRemoveParameterButton().setEnabled(false);					
					}					
				}
			});			
			
		}
		return this.jParameterList;
			
	}
	
	/**
	 * One named parameter; the value is stored as an Object but the add handler always stores a
	 * trimmed String.
	 */
	private class SubscriptionParameter
	{
		private String key = null;
		private Object value = null;
		
		public SubscriptionParameter(String key, Object value)
		{
			this.key = key;
			this.value = value;
		}
		
		public String getKey() { return this.key; }
		public Object getValue() { return this.value; }
		/**
		 * Used by the add handler to edit an entry in place, keeping its position in the list.
		 */
		public void setValue(Object o) { this.value = o; }
		
		/**
		 * This text is what the list shows for each entry, for example timeout = 30.
		 */
		public String toString() { return this.key + " = " + this.value.toString(); } 
	}

	/**
	 * This method initializes jAddParameterButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJAddParameterButton() {
		
		if (this.jAddParameterButton == null) {
			
			this.jAddParameterButton = new JButton();
			this.jAddParameterButton.setText(Language.getString("SubscriptionDialog.AddParameterButtonText"));
			this.jAddParameterButton.setEnabled(false);
			
			this.jAddParameterButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					
					// Names are trimmed before lookup and storage, so " rate " and "rate" are the
					// same parameter.
					SubscriptionParameter sp = getParameter(getJParameterNameTextField().getText().trim());
									
					/* Does the parameter already exist? */
					if (sp == null) {
						// New parameters are appended at the end of the list.
						subscriptionParameters.add(sp = 
							new SubscriptionParameter(getJParameterNameTextField().getText().trim(), getJParameterValueTextField().getText().trim()));
					} else {
						/* Just change the value */
						sp.setValue(getJParameterValueTextField().getText().trim());
					}
					
					// The list control shows a copy, so it is refreshed before the fields are
					// cleared.
					updateParameterList();				
					
					/* Clear the text fields */
					getJParameterNameTextField().setText("");
					// Clearing the fields fires caret events that disable the button again; the
					// explicit call below also covers the case where no event fires.
					getJParameterValueTextField().setText("");
					
					updateAddButton();
				}
			});
		}
		return this.jAddParameterButton;
	}

	/* Update the parameter list control with the current list of parameters */
	private void updateParameterList() {
		
		// setListData receives a Vector copy, so the control shows a snapshot and must be
		// refreshed after every change to subscriptionParameters.
		Vector<SubscriptionParameter> v = new Vector<SubscriptionParameter>();
		v.addAll(subscriptionParameters);
		
		getJParameterList().setListData(v);
	}

	/**
	 * This method initializes jRemoveParameterButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJRemoveParameterButton() {
		
		if (this.jRemoveParameterButton == null) {
			
			this.jRemoveParameterButton = new JButton();
			this.jRemoveParameterButton.setText(Language.getString("SubscriptionDialog.RemoveParameterButtonText"));
			this.jRemoveParameterButton.setEnabled(false);
			
			this.jRemoveParameterButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					
					// The list control holds the same objects as subscriptionParameters, so the
					// selected entry is found and removed; the refresh then clears the selection,
					// which disables this button again.
					subscriptionParameters.remove(getJParameterList().getSelectedValue());
					updateParameterList();
				}
			});
		}
		return this.jRemoveParameterButton;
	}

	/**
	 * This method initializes jDiagnosticsCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJDiagnosticsCheckBox() {
		
		if (this.jDiagnosticsCheckBox == null) {
			
			// The box's state is read only when subscribe is pressed and passed on as the
			// diagnostics flag.
			this.jDiagnosticsCheckBox = new JCheckBox();
			this.jDiagnosticsCheckBox.setText(Language.getString("SubscriptionDialog.DiagnosticCheckboxText"));
		}
		
		return this.jDiagnosticsCheckBox;
	}

	/**
	 * Returns the statistics computed while building the tree table; they are set during
	 * construction.
	 */
	public ModelStatistics getModelStats() {
		return modelStats;
	}

}
