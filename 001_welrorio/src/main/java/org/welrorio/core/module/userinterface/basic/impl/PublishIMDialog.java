/*
 * A Swing dialog for loading an LCC interaction model from disk, checking its syntax and
 * publishing it with a description. The constructor builds the whole component tree once:
 * `initialize` calls `getJContentPane`, which pulls in every other lazy getter. `setManager` must
 * be called before any button is pressed, because the load and publish listeners read `okManager`
 * and the check listener reads `okFactory`. The text pane is shared state: load fills it, check
 * parses and highlights it, and publish turns its text into the published model. The publish
 * button is only enabled while the description field holds non-blank text.
 */
package org.welrorio.core.module.userinterface.basic.impl;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;

import org.welrorio.core.InteractionModel;
import org.welrorio.core.factory.OKFactory;
import org.welrorio.core.impl.DescriptionImpl;
import org.welrorio.core.management.OKManager;
import org.welrorio.core.management.callbacks.PublishCallback;
import org.welrorio.core.module.Interpreter;
import org.welrorio.core.module.eventTracker.events.PublishReplyEvent;
import org.welrorio.core.module.eventTracker.events.TimeoutEvent;
import org.welrorio.core.module.interpreter.InterpreterException;
import org.welrorio.core.module.userinterface.basic.impl.language.Language;

/**
 * `PublishIMDialog` is the dialog that handles publishing a local interaction
 * model to the network.
 * 
 * The dialog has a load button that opens a file chooser for an `lcc` file and
 * shows its content in a text pane, a description field, a check button that
 * runs the syntax checker on the model and lists errors, and a publish button
 * that is enabled once a description is entered.
 */

public class PublishIMDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JButton jloadButton = null;
	private JLabel jFilenameLabel = null;
	private JButton jPublishButton = null;
	private JTextPane jTextPane = null;
	private JScrollPane jScrollPane = null;
	/**
	 * Stays null until `setManager` runs; the load listener uses it for the saved path and the
	 * publish listener for the factory and the publish call.
	 */
	private OKManager okManager = null;
	private JPanel jPanel = null;
	private JPanel jPanel1 = null;
	private JTextField jDescription = null;
	private JButton jCheckButton = null;
	private JSplitPane jSplitPane = null;
	private JPanel jPanel2 = null;
	private JScrollPane jScrollPane1 = null;
	private JTextPane jErrorsPane = null;
	/**
	 * Cached from the manager in `setManager` and used only by the check listener.
	 */
	private OKFactory okFactory;

	/**
	 * Constructor for `PublishIMDialog` -- it simply calls the `initialize` method
	 * to create all swing components.
	 * 
	 * @throws HeadlessException
	 */
	public PublishIMDialog() throws HeadlessException {
		super();
		initialize();
	}

	/**
	 * This method initializes the dialog window
	 */
	private void initialize() {
		this.setSize(552, 455);
		this.setTitle(Language.getString("PublishIMDialog.Title"));
		// Building the content pane here creates every panel, button and listener, so the other
		// getters only return existing objects after construction.
		this.setContentPane(getJContentPane());

	}

	/**
	 * This method initializes the content panel (jContentPane) of the window.
	 * 
	 * @return JPanel
	 */
	private JPanel getJContentPane() {
		// Lazy guard: the layout is built only on the first call, and later calls return the same
		// panel.
		if (jContentPane == null) {
			// Grid layout: row 0 holds the load button (column 0) and the file name label (column
			// 1). Row 1 holds the split pane across both columns, row 3 the description panel and
			// row 4 the publish button. Row 2 holds nothing, so GridBagLayout gives it no height.
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.weightx = 1.0D;
			// Only the split pane has vertical weight, so when the dialog is resized all extra
			// height goes to the model editor and the errors area.
			gridBagConstraints1.weighty = 1.0D;
			gridBagConstraints1.gridwidth = 2;
			gridBagConstraints1.gridx = 0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.weightx = 1.0D;
			// Weight 0 keeps the description panel at its preferred height.
			gridBagConstraints.weighty = 0.0D;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridwidth = 2;
			gridBagConstraints.gridy = 3;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.gridwidth = 2;
			gridBagConstraints5.gridy = 4;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 1;
			gridBagConstraints3.weightx = 1.0D;
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			// Pads the file name label by 15 pixels on each side so it does not touch the load
			// button.
			gridBagConstraints3.insets = new Insets(0, 15, 0, 15);
			gridBagConstraints3.gridy = 0;
			jFilenameLabel = new JLabel();
			jFilenameLabel.setText("");
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 0;
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(getJloadButton(), gridBagConstraints2);
			jContentPane.add(jFilenameLabel, gridBagConstraints3);
			jContentPane.add(getJPublishButton(), gridBagConstraints5);
			jContentPane.add(getJPanel1(), gridBagConstraints);

			jContentPane.add(getJSplitPane(), gridBagConstraints1);
		}
		return jContentPane;
	}

	/**
	 * This method initializes the `jloadButton` JButton which opens a file dialog
	 * on click that allows selecting an `lcc` file from hard drive and displaying
	 * the content of that file inside the model text pane.
	 * 
	 * @return JButton jloadButton
	 */
	private JButton getJloadButton() {
		if (jloadButton == null) {
			jloadButton = new JButton();
			jloadButton.setText(Language.getString("PublishIMDialog.LoadIMButtonText"));
			jloadButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// The chooser reopens in the last folder used. On first use there is no saved
					// value, so the chooser's default directory is used.
					String lastPath = okManager.getConfig().getValue("last-chosen-lcc-load-path");

					JFileChooser jfc = null;
					if (lastPath != null) {
						jfc = new JFileChooser(new File(lastPath));
					} else {
						jfc = new JFileChooser();
					}
					FileFilter ff = new FileFilter() {

						// Directories are always accepted so the user can browse into them. A file
						// is only shown if its name ends in ".lcc", and the match is
						// case-sensitive, so "model.LCC" is hidden.
						public boolean accept(File f) {
							boolean result = true;

							if (!f.isDirectory()) {

								if (!f.getName().endsWith(".lcc")) {

									result = false;
								}
							}

							return result;
						}

						public String getDescription() {
							return Language.getString("FileTypes.LCCModels");
						}
					};
					jfc.setFileFilter(ff);

					int returnVal = jfc.showOpenDialog(PublishIMDialog.this);
					if (returnVal == JFileChooser.APPROVE_OPTION) {
						File f = jfc.getSelectedFile();

						try {
							// The path is saved as soon as a file is approved, before any reading.
							// A failure to resolve the canonical path is only printed, and loading
							// still goes ahead.
							okManager.getConfig().updateValue("last-chosen-lcc-load-path", f.getCanonicalPath());
						} catch (IOException e1) {

							e1.printStackTrace();
						}

						// A selection that is not a readable regular file is ignored without any
						// message, and the pane keeps its old content.
						if (f.canRead() && f.isFile()) {

							// Try-with-resources closes the reader whether or not reading
							// succeeds.
							try (FileReader reader = new FileReader(f)) {
								// `read` replaces the pane's whole document with the file content.
								// The label only changes once reading has succeeded.
								getJTextPane().read(reader, null);
								jFilenameLabel.setText(f.getName());
							} catch (IOException e1) {

								e1.printStackTrace();
								// On a read error the label keeps the previous file name and the
								// user sees an error dialog.
								JOptionPane.showMessageDialog(PublishIMDialog.this,
										Language.getString("OKCCreatorDialog.AddFileIOExceptionDialogText"),
										Language.getString("OKCCreatorDialog.AddFileIOExceptionDialogTitle"),
										JOptionPane.ERROR_MESSAGE);
							}
						}

					}

				}
			});
		}
		return jloadButton;
	}

	/**
	 * This method initializes the `jPublishButton` JButton. Pressing on this
	 * button publishes the loaded model with its description.
	 *
	 */

	private JButton getJPublishButton() {
		if (jPublishButton == null) {
			jPublishButton = new JButton();
			jPublishButton.setText(Language.getString("PublishIMDialog.PublishButtonText"));
			// Starts disabled and is switched on and off by the description field's caret
			// listener.
			jPublishButton.setEnabled(false);
			jPublishButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// The interpreter type is fixed, so this dialog only ever publishes LCC
					// models.
					String interactionModelType = "LCC";
					Interpreter interpreter = okManager.getOkFactory().createInterpreter(interactionModelType);
					// The model is built from the current pane text, including any edits made
					// after loading, together with the description text.
					final InteractionModel im = interpreter.createInteractionModel(getJTextPane().getText(), 
							new DescriptionImpl(getJDescription().getText()));
					// The callback only sets the message text on the timeout and reply events,
					// naming the model by `im.getID()`. `im` is final so these anonymous methods
					// can capture it.
					PublishCallback callback = new PublishCallback() {
						
						public void handleTimeout(TimeoutEvent event) {
							long timeElapsed = event.getDelay();
							event.setMessage("A timeout was detected after " + timeElapsed + " milliseconds " +
									"while publishing interaction model with identifier " + im.getID());
						}
						
						public void handleID(PublishReplyEvent event) {
							event.setMessage("The interaction model with identifier " + im.getID()+ 
									" has been published on the network");
						}
					};
					
					// Publishing returns control here at once, and the dialog is hidden rather
					// than disposed, so its components and text stay in place if it is shown
					// again.
					okManager.publishIM(im, callback);
					
					PublishIMDialog.this.setVisible(false);

				}
			});
		}
		return jPublishButton;
	}

	/**
	 * This method initializes the JTextPane
	 *
	 */

	private JTextPane getJTextPane() {
		// This one pane is read by the publish and check listeners and written by the load
		// listener.
		if (jTextPane == null) {
			jTextPane = new JTextPane();
		}
		return jTextPane;
	}

	/**
	 * This method initializes the JScrollPane
	 * 
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTextPane());
		}
		return jScrollPane;
	}

	/**
	 * Getter for OKManager instance
	 * 
	 * @return OKManager
	 */
	public OKManager getManager() {
		return okManager;
	}

	/**
	 * Setter for OKManager instance
	 * 
	 * @param oKManager
	 */
	public void setManager(OKManager oKManager) {
		// The factory is taken from the manager at this point. The publish listener instead asks
		// `okManager.getOkFactory()` again on each press.
		this.okFactory = oKManager.getOkFactory();
		this.okManager = oKManager;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.fill = GridBagConstraints.BOTH;
			gridBagConstraints4.gridwidth = 2;
			// -1 is GridBagConstraints.RELATIVE, which places the scroll pane after the previously
			// added component, here in the first cell.
			gridBagConstraints4.gridx = -1;
			gridBagConstraints4.gridy = -1;
			gridBagConstraints4.weightx = 1.0D;
			gridBagConstraints4.weighty = 1.0D;
			// A 4-pixel inset keeps the editor clear of the titled border.
			gridBagConstraints4.insets = new Insets(4, 4, 4, 4);
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.setBorder(BorderFactory.createTitledBorder(null, Language.getString("PublishIMDialog.ModelDefinitionPanelTitle"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			jPanel.add(getJScrollPane(), gridBagConstraints4);
		}
		return jPanel;
	}

	/**
	 * This method initializes jPanel1
	 * 
	 * @return JPanel
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.gridy = 0;
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.gridx = 0;
			jPanel1 = new JPanel();
			jPanel1.setLayout(new GridBagLayout());
			jPanel1.setBorder(BorderFactory.createTitledBorder(null, Language.getString("PublishIMDialog.ModelAnnotationLabelText"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			jPanel1.add(getJDescription(), gridBagConstraints3);
		}
		return jPanel1;
	}

	/**
	 * This method initializes the jDescription JTextField
	 * 
	 * @return JTextField
	 */
	private JTextField getJDescription() {
		if (jDescription == null) {
			jDescription = new JTextField();

			jDescription.addCaretListener(new CaretListener() {

				public void caretUpdate(CaretEvent e) {

					// Caret updates fire on every edit and caret move, so the button follows the
					// text live. Whitespace-only input such as "   " trims to "" and keeps
					// publishing disabled.
					if (!jDescription.getText().trim().equals("")) {
						getJPublishButton().setEnabled(true);
					} else {
						getJPublishButton().setEnabled(false);
					}
				}
			});
		}
		return jDescription;
	}

	/**
	 * This method initializes jCheckButton
	 * 
	 * @return JButton
	 */
	private JButton getJCheckButton() {
		if (jCheckButton == null) {
			jCheckButton = new JButton();
			jCheckButton.setText(Language.getString("PublishIMDialog.CheckModelButtonText"));
			jCheckButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Old highlights and error text are cleared first, so a passing check leaves
					// no marks from an earlier failed one.
					jTextPane.getHighlighter().removeAllHighlights();
					jErrorsPane.setText("");
					String interactionModelType = "LCC";
					Interpreter interpreter = okFactory.createInterpreter(interactionModelType);

					// The description is irrelevant to a syntax check, so an empty one is passed.
					InteractionModel model = interpreter.createInteractionModel(jTextPane.getText(),
							new DescriptionImpl(""));

					try {
						// A syntax error is reported by throwing InterpreterException, and the
						// catch block turns it into a message and a red highlight.
						interpreter.parseModel(model);
						jErrorsPane.setText(Language.getString("PublishIMDialog.SyntaxCheckerNoErrorsText"));

					} catch (InterpreterException ex) {
						jErrorsPane.setText(ex.getErrorMessage());

						// The loop treats the error line as 1-based: a value of 1 or below skips
						// nothing and marks the first line.
						int errorLine = ex.getErrorLine();
						String textPaneText = jTextPane.getText();

						int startOffset = 0;

						// Skip the lines before the error line to find where it starts
						int previousOffset = 0;
						while (errorLine > 1) {
							previousOffset = textPaneText.indexOf("\n");
							startOffset += previousOffset + 1;
							textPaneText = textPaneText.substring(previousOffset + 1);
							errorLine--;
						}

						// The highlighted length runs up to the next newline. For "bc\nd" that is
						// 2, giving offsets 2 to 4, which covers "bc".
						int lineLength = textPaneText.indexOf("\n");
						// The last line has no trailing newline, so the rest of the text is used.
						if (lineLength < 0) {
							lineLength = textPaneText.length();
						}
						int endOffset = startOffset + lineLength;

						try {
							jTextPane.getHighlighter().addHighlight(startOffset, endOffset,
									new DefaultHighlighter.DefaultHighlightPainter(Color.RED));

						} catch (BadLocationException e1) {

							// If the offsets fall outside the document, the exception is only
							// printed and the error message stays without a highlight.
							e1.printStackTrace();
						}
					}

				}
			});
		}
		return jCheckButton;
	}

	/**
	 * This method initializes jSplitPane
	 * 
	 * @return JSplitPane
	 */
	private JSplitPane getJSplitPane() {
		if (jSplitPane == null) {
			jSplitPane = new JSplitPane();
			// The divider starts 350 pixels from the left, giving the model editor most of the
			// width and the check button and errors area the rest.
			jSplitPane.setDividerLocation(350);
			jSplitPane.setContinuousLayout(true);
			jSplitPane.setOneTouchExpandable(true);
			jSplitPane.setRightComponent(getJPanel2());
			jSplitPane.setLeftComponent(getJPanel());
		}
		return jSplitPane;
	}

	/**
	 * This method initializes jPanel2
	 * 
	 * @return JPanel
	 */
	private JPanel getJPanel2() {
		if (jPanel2 == null) {
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.fill = GridBagConstraints.BOTH;
			gridBagConstraints6.gridy = 1;
			gridBagConstraints6.weightx = 1.0D;
			gridBagConstraints6.weighty = 1.0D;
			gridBagConstraints6.gridx = 0;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.fill = GridBagConstraints.BOTH;
			gridBagConstraints5.gridy = 0;
			gridBagConstraints5.weightx = 1.0D;
			gridBagConstraints5.gridx = 0;
			jPanel2 = new JPanel();
			jPanel2.setLayout(new GridBagLayout());
			jPanel2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			// The check button sits in row 0 with no vertical weight, and the errors scroll pane
			// in row 1 takes all remaining height.
			jPanel2.add(getJCheckButton(), gridBagConstraints5);
			jPanel2.add(getJScrollPane1(), gridBagConstraints6);
		}
		return jPanel2;
	}

	/**
	 * This method initializes jScrollPane1
	 * 
	 * @return JScrollPane
	 */
	private JScrollPane getJScrollPane1() {
		if (jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();

			// The titled border is on the scroll pane itself, so the title frames the scrollable
			// errors text.
			jScrollPane1.setBorder(BorderFactory.createTitledBorder(null, Language.getString("PublishIMDialog.ErrorsPanelTitle"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));

			jScrollPane1.setViewportView(getJErrorsPane());
		}
		return jScrollPane1;
	}

	/**
	 * This method initializes jErrorsPane
	 * 
	 * @return JTextPane
	 */
	private JTextPane getJErrorsPane() {
		if (jErrorsPane == null) {
			// Built while the layout is constructed, so the check listener can use the field
			// directly.
			jErrorsPane = new JTextPane();
		}
		return jErrorsPane;
	}

}
