/*
 * A dialog for packaging an implementation of one role of an interaction model. It shows the
 * model's text and a table of the role's constraints, and it lets the user pick compiled class
 * files and enter a description. setManager must run first, because it supplies the factory and
 * config the rest rely on, and it fills the table through an interpreter. Each change to the file
 * list re-parses every chosen file with BCEL to mark which constraints a facade class implements.
 * The Create button then writes a package through OKCPackager from the role, the model ID, the
 * description and a map of files to paths inside the package.
 */
package org.welrorio.core.module.userinterface.basic.impl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import org.apache.bcel.classfile.ClassFormatException;
import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.Method;
import org.apache.log4j.Logger;
import org.welrorio.core.InteractionModel;
import org.welrorio.core.OKC.jarPackager.impl.OKCPackager;
import org.welrorio.core.Role;
import org.welrorio.core.VisualInfo;
import org.welrorio.core.factory.OKFactory;
import org.welrorio.core.management.OKManager;
import org.welrorio.core.module.Interpreter;
import org.welrorio.core.module.interpreter.Constraint;
import org.welrorio.core.module.interpreter.InterpreterException;
import org.welrorio.core.module.userinterface.basic.impl.language.Language;

public class OKCCreatorDialog extends JDialog {

    /**
     * Absolute classpath resource paths, loaded with getResource when the table renderer is built.
     */
    private static final String IMPLEMENTED_ICON = 
        "/org/welrorio/core/module/userinterface/basic/gfx/20px-Green_tick.png";
    private static final String UNIMPLEMENTED_ICON = 
        "/org/welrorio/core/module/userinterface/basic/gfx/20px-Red_x_large.png";
    private static final String VISUAL_ICON = 
        "/org/welrorio/core/module/userinterface/basic/gfx/vis.png";

    /**
     * Status codes stored per constraint in column 0 of the table; the renderer picks an icon from
     * them, and only VISUAL survives a call to clearImplementations.
     */
    private int NO_IMPLEMENTATION = 0;
    private int NORMAL_IMPLEMENTATION = 1;
    private int VISUAL_IMPLEMENTATION = 2;

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JPanel jPanel = null;
	private InteractionModel model = null;
	private Role role = null;
	private JTextPane jTextPane = null;
	private JScrollPane jScrollPane = null;
	private JPanel jPanel1 = null;
	private JLabel jForRole = null;
	private JScrollPane jConstraintsTableScrollPane = null;
	private JTable jConstraintsTable = null;
	private JButton jFileButton = null;
	private JButton jCreateButton = null;
	private JButton jCancelButton = null;
	private OKManager okManager;
	private JTextField jDescription = null;
	private JLabel jLabel = null;
	private JPanel jPanel2 = null;
	/**
	 * The last parsed file, in list order, that implements the facade interface; its class name
	 * goes into the package and the ID, and it is null when no such file is chosen.
	 */
	private JavaClass classFileSelected = null;
	private JList jFilesList = null;
	/**
	 * Backs the file list and is the input for both status checks and packaging; it is created in
	 * initialize and filled only by event handlers.
	 */
	private Vector<File> files = null;
	private JButton jRemoveButton = null;
	private OKFactory okFactory;
	private Logger logger = null;

	/**
	 * @param m
	 * @param r
	 */
	public OKCCreatorDialog(InteractionModel m, Role r) {
		// Model and role are assigned before initialize because the text pane and the role label
		// read them while the components are built.
		super();
		this.model = m;
		this.role = r;
		initialize();
	}

	/**
	 * @param owner
	 */
	public OKCCreatorDialog(Frame owner) {
		// Model and role stay null here, so the text pane starts empty, the label carries no role
		// name and updateTable does nothing.
		super(owner);
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		logger = Logger.getLogger(this.getClass().getName());
		this.setSize(615, 536);
		this.setTitle(Language.getString("OKCCreatorDialog.Title"));
		this.setContentPane(getJContentPane());

		// Created after the components because only event handlers and the status update read it,
		// and those run later.
		files = new Vector<File>();
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			// The model panel in row 0 gets weighty 3 and the implementation panel in row 1 gets
			// 1, so extra height is split 3:1 between them.
			GridBagConstraints c33 = new GridBagConstraints();
			c33.gridx = 0;
			c33.weightx = 1.0;
			c33.weighty = 1.0;
			c33.fill = GridBagConstraints.BOTH;
			c33.gridy = 1;
			GridBagConstraints c22 = new GridBagConstraints();
			c22.gridx = 0;
			c22.weightx = 1.0;
			c22.weighty = 3.0;
			c22.fill = GridBagConstraints.BOTH;
			c22.insets = new Insets(5, 5, 5, 5);
			c22.gridy = 0;
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(getJPanel(), c22);
			jContentPane.add(getJPanel1(), c33);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			GridBagConstraints c1 = new GridBagConstraints();
			c1.fill = GridBagConstraints.BOTH;
			c1.gridy = 0;
			c1.weightx = 1.0;
			c1.weighty = 1.0;
			c1.gridx = 0;
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.setBorder(BorderFactory.createTitledBorder(null, Language
					.getString("OKCCreatorDialog.ModelDefinitionPanelTitle"),
					TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, new Font("Dialog",
							Font.BOLD, 12), new Color(51, 51, 51)));
			jPanel.add(getJScrollPane(), c1);
		}
		return jPanel;
	}

	/**
	 * This method initializes jTextPane
	 * 
	 * @return javax.swing.JTextPane
	 */
	private JTextPane getJTextPane() {
		if (jTextPane == null) {
			jTextPane = new JTextPane();
			// With no model the pane stays empty and editable; its text is never read back.
			if (model != null)
				jTextPane.setText(model.getRepresentation());
		}
		return jTextPane;
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTextPane());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jPanel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
		    
		    // Grid used below: role label at column 1 row 0, table at column 1 rows 1 to 4, file
		    // list at column 2 row 2, add and remove buttons at rows 3 and 4, description panel
		    // across columns 1 and 2 at row 5, Create and Cancel at row 6.
		    GridBagConstraints c4 = new GridBagConstraints();
		    c4.gridx = 2;
		    c4.fill = GridBagConstraints.HORIZONTAL;
		    c4.gridy = 4;
		    
		    GridBagConstraints c6 = new GridBagConstraints();
		    c6.fill = GridBagConstraints.BOTH;
		    c6.gridy = 2;
		    c6.weightx = 0.0;
		    c6.weighty = 1.0;
		    c6.gridx = 2;
		    
            GridBagConstraints c55 = new GridBagConstraints();
            c55.gridx = 1;
            c55.fill = GridBagConstraints.HORIZONTAL;
            c55.gridwidth = 2;
            c55.gridy = 5;
            // jLabel must be built here because getJPanel2, called further down, adds it to its
            // own panel.
            jLabel = new JLabel();
            jLabel.setText("OKC Description");
            jLabel.setToolTipText(Language
                    .getString("OKCCreatorDialog.OKCDescriptionLabelText"));
            
			GridBagConstraints c5 = new GridBagConstraints();
			c5.gridx = 2;
			c5.weightx = 1.0;
			c5.fill = GridBagConstraints.HORIZONTAL;
			c5.gridy = 6;
			GridBagConstraints c3 = new GridBagConstraints();
			c3.gridx = 1;
			c3.gridwidth = 1;
			c3.weightx = 1.0;
			c3.fill = GridBagConstraints.HORIZONTAL;
			c3.gridy = 6;
			GridBagConstraints c2 = new GridBagConstraints();
			c2.gridx = 2;
			c2.fill = GridBagConstraints.HORIZONTAL;
			c2.weightx = 1.0;
			c2.weighty = 0.0;
			c2.anchor = GridBagConstraints.SOUTH;
			c2.gridy = 3;
			GridBagConstraints c11 = new GridBagConstraints();
			c11.fill = GridBagConstraints.BOTH;
			c11.gridy = 1;
			c11.weightx = 1.0;
			c11.weighty = 1.0;
			c11.gridheight = 4;
			c11.gridx = 1;
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1.0;
			c.gridy = 0;
			jForRole = new JLabel();
			// The role name is appended to the localized prefix and followed by a closing quote.
			if (role == null)
				jForRole.setText(Language
						.getString("OKCCreatorDialog.ConstraintsListLabelText"));
			else
				jForRole.setText(Language
						.getString("OKCCreatorDialog.ConstraintsListLabelText")
						+ role.getRoleName() + "'");
			jPanel1 = new JPanel();
			jPanel1.setLayout(new GridBagLayout());
			jPanel1.setBorder(BorderFactory.createTitledBorder(null, Language
					.getString("OKCCreatorDialog.RoleConstraintsImplementationsLabelText"),
					TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, new Font("Dialog",
							Font.BOLD, 12), new Color(51, 51, 51)));
			jPanel1.add(jForRole, c);
			jPanel1.add(getJConstraintsTableScrollPane(), c11);
			jPanel1.add(getJFileButton(), c2);
			jPanel1.add(getJCreateButton(), c3);
			jPanel1.add(getJCancelButton(), c5);
			jPanel1.add(getJPanel2(), c55);
			jPanel1.add(getJFilesList(), c6);
			jPanel1.add(getJRemoveButton(), c4);
		}
		return jPanel1;
	}

	/**
	 * This method initializes jConstraintsTableScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJConstraintsTableScrollPane() {
		if (jConstraintsTableScrollPane == null) {
			jConstraintsTableScrollPane = new JScrollPane();
			jConstraintsTableScrollPane.setViewportView(getJConstraintsTable());
		}
		return jConstraintsTableScrollPane;
	}

	/**
	 * This method initializes jConstraintsTable
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getJConstraintsTable() {
		if (jConstraintsTable == null) {
			jConstraintsTable = new JTable();
			// Column 0 holds the status Integer drawn as an icon, capped at 40 pixels wide; column
			// 1 shows the constraint itself.
			jConstraintsTable.setModel(new ConstraintsTableModel());
			jConstraintsTable.setRowHeight(24);
			jConstraintsTable.getColumnModel().getColumn(0)
					.setCellRenderer(new ImplementedRenderer());
			jConstraintsTable.getColumnModel().getColumn(0)
					.setMaxWidth(40);
		}
		return jConstraintsTable;
	}

	/**
	 * update Table: The table has to fill with all constraints connected with
	 * the current role
	 */
	private void updateTable() {

		// Relies on okFactory, which setManager assigns before it calls this method.
		if (model != null) {
			// interpreter has to create
			Interpreter i = okFactory.createInterpreter(model.getType());
			try {
				// get roles and constraints
				i.setModel(model);
				Set<Role> s = i.getRoles();
				ArrayList<Role> sa = new ArrayList<Role>();
				Iterator<Role> it = s.iterator();
				while (it.hasNext()) {
					Role r = it.next();
					sa.add(r);
				}

				Collections.sort(sa);
				System.out.println("For Constraints : Roles: " + s);
				// Each constraint of the role becomes one row, in the set's iteration order,
				// starting as NO_IMPLEMENTATION.
				Set<Constraint> cs = i.getConstraintsForRole(role);
				System.out.println("Constraints: " + cs);
				Iterator<Constraint> it_c = cs.iterator();
				while (it_c.hasNext()) {
					Constraint c = it_c.next();
					((ConstraintsTableModel) jConstraintsTable.getModel())
							.addConstraint(c);
				}

				// now fill the table: all constraints with a known visual term
				// are marked as visually implemented
				it_c = cs.iterator();
				// This second pass must follow the first, because addConstraint resets a status to
				// NO_IMPLEMENTATION; a constraint with a visual term is marked VISUAL and
				// remembered.
				while (it_c.hasNext()) {
					Constraint c = it_c.next();
					VisualInfo vt = i.getVisualTerm(role, c);
					if (vt != null)
						((ConstraintsTableModel) jConstraintsTable.getModel())
								.addImplementionFor(c, VISUAL_IMPLEMENTATION);					
				}

			} catch (InterpreterException ie) {
				// An interpreter error is only printed; rows added before it stay in the table.
				ie.printStackTrace();
			}
		}
	}

	/**
	 * A Table Cell Renderer class for the constraints table
	 */
	protected class ImplementedRenderer implements TableCellRenderer {

		private ImageIcon implemented = null;
		private ImageIcon unimplemented = null;
		private ImageIcon visual = null;

		public ImplementedRenderer() {
			this.implemented = new ImageIcon(this.getClass().getResource(
					IMPLEMENTED_ICON));
			this.unimplemented = new ImageIcon(this.getClass().getResource(
					UNIMPLEMENTED_ICON));
			this.visual = new ImageIcon(this.getClass().getResource(
					VISUAL_ICON));
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// Every row has a map entry, since addConstraint puts NO_IMPLEMENTATION, so the
			// unboxing here gets a value; any code other than 1 or 2 draws the red cross.
			Integer implementation = (Integer) value;
			if (implementation == NORMAL_IMPLEMENTATION)
				return new JLabel(implemented);
			else if (implementation == VISUAL_IMPLEMENTATION)
				return new JLabel(visual);
			else
				return new JLabel(unimplemented);
		}
	}

	/**
	 * An inner class implementing the constraints model
	 */
	private class ConstraintsTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		private String[] cols = {
				Language
						.getString("OKCCreatorDialog.ConstraintTableImplementationColumnTitle"),
				Language
						.getString("OKCCreatorDialog.ConstraintTableConstraintColumnTitle") };
		/**
		 * cRows gives the row order, while the status map is keyed by constraint equality, so a
		 * constraint added twice takes two rows that share one status.
		 */
		private ArrayList<Constraint> cRows = null;
		private HashMap<Constraint, Integer> constraints = null;
		/**
		 * Remembers visually implemented constraints so that clearImplementations can restore
		 * them.
		 */
		private HashSet<Constraint> visuals = null;

		public ConstraintsTableModel() {
			cRows = new ArrayList<Constraint>();
			constraints = new HashMap<Constraint, Integer>();
			visuals = new HashSet<Constraint>();
		}

		public int getColumnCount() {
			return cols.length;
		}

		@Override
		public String getColumnName(int i) {
			return cols[i];
		}

		public int getRowCount() {
			return cRows.size();
		}

		/**
		 * Appends a row and resets that constraint's status, then repaints the whole table.
		 */
		public void addConstraint(Constraint c) {
			cRows.add(c);
			constraints.put(c, new Integer(NO_IMPLEMENTATION));
			fireTableDataChanged();
		}

		/**
		 * Overwrites the status of one constraint; a VISUAL mark is also recorded so it outlives
		 * later clears.
		 */
		public void addImplementionFor(Constraint dc, int type) {
			if (type == VISUAL_IMPLEMENTATION)
				visuals.add(dc);
			constraints.put(dc, new Integer(type));
			fireTableDataChanged();
		}

		/**
		 * fetch all the constraints
		 * 
		 * @return Constraints encapsulates in an ArrayList
		 */
		public ArrayList<Constraint> getConstraints() {
			return cRows;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			switch (columnIndex) {
			case 0:
				// Column 0 looks up the status of the row's constraint in the map.
				return constraints.get(cRows.get(rowIndex));
			case 1:
				return cRows.get(rowIndex);
			default:
				return null;
			}
		}

		/**
		 * is the OKC complete due to constraints
		 * 
		 * @return true if OKC is complete
		 */
		public boolean isComplete() {
			// Returns false at the first NO_IMPLEMENTATION found; with no constraints at all it
			// returns true.
			Iterator it = constraints.values().iterator();
			Integer b;
			while (it.hasNext()) {
				b = (Integer) it.next();
				if (b == NO_IMPLEMENTATION)
					return false;
			}
			return true;
		}

		/**
		 * reset all implementations except the visual ones
		 */
		public void clearImplementations() {
			// Only values of keys that already exist are replaced, so iterating the key set while
			// calling put is allowed; for example, a constraint marked NORMAL goes back to NO
			// unless it is in visuals.
			Iterator<Constraint> it = constraints.keySet().iterator();
			while (it.hasNext()) {
				Constraint c = it.next();
				constraints.put(c, visuals.contains(c) ? VISUAL_IMPLEMENTATION : NO_IMPLEMENTATION);
			}
			fireTableDataChanged();
		}

	}

	/**
	 * This method initializes jFileButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJFileButton() {
		if (jFileButton == null) {
			jFileButton = new JButton();
			jFileButton.setText(Language
					.getString("OKCCreatorDialog.AddFilesButtonText"));
			jFileButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {

					// okManager comes from setManager, so the dialog must have it before this
					// button is used.
					String s = okManager.getConfig().getValue(
							"last-chosen-code-load-path");
					JFileChooser jfc = null;
					if (s == null)
						jfc = new JFileChooser();
					else
						jfc = new JFileChooser(new File(s));

					// Several class files can be picked at once, for example a facade and its
					// helper classes.
					jfc.setMultiSelectionEnabled(true);

					int returnVal = jfc.showOpenDialog(OKCCreatorDialog.this);

					if (returnVal == JFileChooser.APPROVE_OPTION) {
						File[] selected = jfc.getSelectedFiles();

						try {
							// Only the first chosen file's path is remembered as the next starting
							// directory.
							okManager.getConfig().updateValue(
									"last-chosen-code-load-path",
									selected[0].getCanonicalPath());
						} catch (IOException ioe) {
							ioe.printStackTrace();
						}

						// clear list
						jFilesList.removeAll();
						// add accepted files
						for (File f : selected) {
							// Directories and unreadable entries are skipped.
							if (f.canRead() && f.isFile()) {
								// Files accumulate across choices, and nothing here removes
								// earlier picks or rejects a file picked twice.
								files.add(f);
							}
						}
						// build gui items
						jFilesList.setListData(files);
						// update the constraints Status
						updateConstraintsStatus();
					}
				}
			});
		}
		return jFileButton;
	}

	/**
	 * Update the status of the constraints due to the selected files
	 */
	private void updateConstraintsStatus() {
		// clear last one
		((ConstraintsTableModel) jConstraintsTable.getModel())
				.clearImplementations();
		// update the constraints Status
		ConstraintsTableModel model = (ConstraintsTableModel) jConstraintsTable
				.getModel();

		// Statuses and the OKC class are rebuilt from scratch over all files, so removing a file
		// also drops what it contributed. Visual statuses survive.
		model.clearImplementations();
		// Reset so that only files still in the list can supply the facade class.
		classFileSelected = null;

		Method[] classMethods;
		for (File f : files) {
			try {
				// Each file is parsed from disk again on every update, so edits to a class file
				// are seen on the next add or remove.
				ClassParser parser = new ClassParser(f.getAbsolutePath());
				JavaClass classFile = parser.parse();

				boolean isOKCCode = false;

				// first test wether it belongs to an OKC
				JavaClass[] interfaces;
				try {
					// Interfaces are resolved through BCEL's class loading; if one cannot be found
					// the error is printed and the file counts as not implementing the facade.
					interfaces = classFile.getAllInterfaces();
					for (JavaClass iface : interfaces) {
						logger.info("Class " + classFile.getClassName()+" has interface " + iface.getClassName());
						if (iface.getClassName().equals("org.welrorio.core.OKC.OKCFacade")) {
							isOKCCode = true;
							break;
						}
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}

				if (isOKCCode) {
					// When several files implement the facade, the last one in list order is kept,
					// while statuses from all of them add up.
					classFileSelected = classFile;
					// O.K., now extract all the method names out of the class file
					classMethods = classFile.getMethods();

					ArrayList<Constraint> cs = model.getConstraints();
					for (Constraint cons : cs) {
						logger.info("Looking for "+cons);
						for (Method method : classMethods) {
							// Matching is by method name only, so an overloaded method or one with
							// any signature counts; a constraint whose predicate is named, for
							// example, isReady is marked NORMAL if any facade method is called
							// isReady.
							if (method.getName().equals(cons.getPredicateName())) {
								model.addImplementionFor(cons,
										NORMAL_IMPLEMENTATION);
							}
						}
					}
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
				// An unreadable file shows an error dialog, and the loop goes on with the
				// remaining files.
				JOptionPane.showMessageDialog(this, Language
						.getString("OKCCreatorDialog.AddFileIOExceptionDialogText"), 
						Language.getString("OKCCreatorDialog.AddFileIOExceptionDialogTitle"), 
						JOptionPane.ERROR_MESSAGE);
			} catch (ClassFormatException ce) {
				// simply ignore it, it's no java class
			}
		}

		// Create is enabled by the description text alone; constraint statuses do not gate it.
		updateButtonStatus();
	}

	/**
	 * This method initializes jCreateButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJCreateButton() {
		if (jCreateButton == null) {
			jCreateButton = new JButton();
			jCreateButton.setText(Language
					.getString("OKCCreatorDialog.CreateButtonText"));
			// Starts disabled until updateButtonStatus sees a non-empty description.
			jCreateButton.setEnabled(false);
			jCreateButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {

					// store the chosen path in config

					String s = okManager.getConfig().getValue(
							"last-chosen-okc-save-path");
					JFileChooser fc = null;
					if (s == null)
						fc = new JFileChooser();
					else
						fc = new JFileChooser(new File(s));

					int returnVal = fc.showSaveDialog(OKCCreatorDialog.this);
					// A cancelled dialog or no chosen file returns without touching config or
					// writing anything.
					if (returnVal != JFileChooser.APPROVE_OPTION
							|| fc.getSelectedFile() == null)
						return;

					try {
						okManager.getConfig().updateValue(
								"last-chosen-okc-save-path",
								fc.getSelectedFile().getCanonicalPath());
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}

					// Uses the facade class found by the last status update; if none was found,
					// className stays empty.
					JavaClass okcClass = classFileSelected;

					String className = "";
					if (okcClass != null)
						className = okcClass.getClassName();

					// Role name and facade class joined by a colon, for example role Buyer and
					// class x.Impl give Buyer:x.Impl.
					String okcID = role.getRoleName() + ":" + className;
					
					// create map of files in jar and in local fs
					HashMap<File,String> fileMap = new HashMap<File, String>();
					for (File f : files) {
						try {
							ClassParser parser = new ClassParser(f.getAbsolutePath());
							JavaClass classFile = parser.parse();
							// Java class files are stored in their according path
							String jarPath = classFile.getClassName().replace(".", "/") + ".class";
							// Each selected file is a key mapped to its path inside the package.
							// A file that cannot be read or is no class file maps to an empty path.
							fileMap.put(f, jarPath);
						} catch (IOException | ClassFormatException ioe) {
							// no class file
							fileMap.put(f, "");
						}
					}
					
					System.err.println("Files: " + fileMap);
					
					String desc = jDescription.getText();

					// The packager gets the facade class name, the ID, the model identifier, the
					// role name, the description, the file map and the absolute target path, and
					// the dialog closes afterwards.
					OKCPackager okc = new OKCPackager();

					okc.buildOKCPackageFile(className, okcID, model.getID()
							.getIdentifier(), role.getRoleName(), desc, 
							fileMap,
							fc.getSelectedFile().getAbsolutePath());
					// finally dispose the dialog
					dispose();
				}
			});
		}

		return jCreateButton;
	}

	/**
	 * This method initializes jCancelButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJCancelButton() {
		if (jCancelButton == null) {
			jCancelButton = new JButton();
			jCancelButton.setText(Language
					.getString("OKCCreatorDialog.CancelButtonText"));
			jCancelButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// just dispose the dialog
					dispose();
				}

			});
		}
		return jCancelButton;
	}

	/**
	 * Set the Manager which we need for accessing factories
	 * 
	 * @param okManager
	 */
	public void setManager(OKManager okManager) {
		// The factory must be set before updateTable, which uses it to create the interpreter.
		this.okManager = okManager;
		this.okFactory = okManager.getOkFactory();
		// Rows are appended, not replaced, so each call adds the role's constraints to the table
		// again.
		updateTable();
	}

	/**
	 * This method initializes jDescription
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJDescription() {
		if (jDescription == null) {
			jDescription = new JTextField();
			// Fires on every caret move or edit, so the Create button follows the text as it is
			// typed.
			jDescription.addCaretListener(new javax.swing.event.CaretListener() {
				public void caretUpdate(javax.swing.event.CaretEvent e) {
					updateButtonStatus();
				}
			});
		}
		return jDescription;
	}

	/**
	 * Update the Status (enabled/disabled) of the Buttons corresponding to some
	 * conditions
	 */
	protected void updateButtonStatus() {
		// Any non-empty text enables Create, including text that is only spaces.
		if (!jDescription.getText().equals(""))
			jCreateButton.setEnabled(true);
		else
			jCreateButton.setEnabled(false);
	}

	/**
	 * This method initializes jPanel2
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel2() {
		if (jPanel2 == null) {
			GridBagConstraints c44 = new GridBagConstraints();
			c44.fill = GridBagConstraints.HORIZONTAL;
			c44.gridy = 1;
			c44.weightx = 1.0;
			// A gridx of -1 is GridBagConstraints.RELATIVE, so the label and the text field are
			// placed left to right in the order they are added.
			c44.gridx = -1;
			GridBagConstraints c33 = new GridBagConstraints();
			c33.fill = GridBagConstraints.HORIZONTAL;
			c33.gridy = 1;
			c33.weightx = 0.0;
			c33.insets = new Insets(5, 3, 5, 3);
			c33.gridx = -1;
			jPanel2 = new JPanel();
			jPanel2.setLayout(new GridBagLayout());
			jPanel2.add(jLabel, c33);
			jPanel2.add(getJDescription(), c44);
		}
		return jPanel2;
	}

	/**
	 * This method initializes jFilesList
	 * 
	 * @return javax.swing.JList
	 */
	private JList getJFilesList() {
		if (jFilesList == null) {
			jFilesList = new JList<Object>();
			jFilesList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
				public void valueChanged(javax.swing.event.ListSelectionEvent e) {
					// The remove button is enabled only while a row is selected.
					if (jFilesList.getSelectedIndex() != -1)
						jRemoveButton.setEnabled(true);
					else
						jRemoveButton.setEnabled(false);
				}
			});
		}
		return jFilesList;
	}

	/**
	 * This method initializes jRemoveButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJRemoveButton() {
		if (jRemoveButton == null) {
			jRemoveButton = new JButton();
			jRemoveButton.setText(Language
					.getString("OKCCreatorDialog.RemoveImplementationFileButtonText"));
			jRemoveButton.setEnabled(false);
			jRemoveButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The index is -1 when nothing is selected; the list is reset and statuses are
					// recomputed either way.
					int i = jFilesList.getSelectedIndex();
					if (i >= 0)
						files.remove(i);
					// disable the button
					jRemoveButton.setEnabled(false);
					// set the data again
					jFilesList.setListData(files);
					// update the constraints
					updateConstraintsStatus();
				}
			});
		}
		return jRemoveButton;
	}

}
