/*
 * Builds the peer's main Swing window: a comma-separated search fills a table of interaction
 * models, whose rows expand into their roles, and a selected role can be subscribed to, searched
 * for components or given a new component, while found components can be downloaded into the local
 * tree. Widgets are created lazily by getters that store them in fields, and the constructor's
 * initialize call builds the whole window through that getter chain while okManager is still null.
 * setManager must therefore run before any action that reaches okManager, and init then shows the
 * frame. Network requests go through okManager with callbacks that add results, refresh the tree
 * and set the event's message. updateTree rebuilds the side tree from the manager after each
 * change, and selection listeners enable each action button only for a selection it can act on.
 */
package org.welrorio.core.module.userinterface.basic.impl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.welrorio.core.InteractionModel;
import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.OKC.SubscriptionNegotiator;
import org.welrorio.core.Role;
import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.impl.TermQueryImpl;
import org.welrorio.core.management.OKManager;
import org.welrorio.core.management.callbacks.DownloadOKCCodeCallback;
import org.welrorio.core.management.callbacks.PublishCallback;
import org.welrorio.core.management.callbacks.SearchIMCallback;
import org.welrorio.core.management.callbacks.SearchOKCCallback;
import org.welrorio.core.module.Interpreter;
import org.welrorio.core.module.ModelViewProvider;
import org.welrorio.core.module.UserInterface;
import org.welrorio.core.module.eventTracker.events.DownloadOKCEvent;
import org.welrorio.core.module.eventTracker.events.PublishReplyEvent;
import org.welrorio.core.module.eventTracker.events.SearchIMReplyEvent;
import org.welrorio.core.module.eventTracker.events.SearchOKCReplyEvent;
import org.welrorio.core.module.eventTracker.events.TimeoutEvent;
import org.welrorio.core.module.interpreter.ModelStatistics;
import org.welrorio.core.module.modelViewProvider.ModelView;
import org.welrorio.core.module.userinterface.basic.impl.language.Language;
import org.welrorio.core.module.userinterface.basic.impl.preferences.PreferencesDialog;
import org.welrorio.core.module.userinterface.basic.impl.preferences.ProgramPreferencesPanel;
import org.welrorio.core.module.userinterface.basic.impl.preferences.UserPreferencesPanel;
import org.welrorio.core.module.userinterface.util.impl.DiagnosticsFrame;
import org.welrorio.core.module.visualiser.VisualisationRequest;

/**
 * This class implements the UserInterface service component found in OpenKnowledge. It provides
 * a simple Swing-based UI for searching interaction models and components, subscribing to roles
 * and managing the local components of the peer.
 * @see org.welrorio.core.module.UserInterface
 */
public class UserInterfaceImpl extends JFrame implements UserInterface {

    private static final long serialVersionUID = 1L;
    /**
     * Classpath resource paths for the expander icons; ExpanderRenderer loads the open one for
     * expanded model rows and the closed one for collapsed rows.
     */
    private static final String EXPAND_ICON_CLOSED = "/org/welrorio/core/module/userinterface/basic/gfx/expand_button_small_b.png";
    private static final String EXPAND_ICON_OPEN = "/org/welrorio/core/module/userinterface/basic/gfx/expand_button_small_a.png";
    
    /**
     * Only makes the frame visible; all of its widgets were already built by the constructor.
     */
    @Override
    public void init(){
        setVisible(true);
    }
    
	private JPanel jContentPane = null;
    private JMenuBar jJMenuBar = null;
    private JMenu menuHelp = null;
    private JMenuItem menuItemHelpAbout = null;
    private JMenu menuFile = null;
    private JMenuItem menuItemFileExit = null;
    private JTextField searchBox = null;
    private JButton searchButton = null;
    private JLabel searchLabel = null;
    private JPanel resultsPanel = null;
    private JTree componentTree = null;
    private JSplitPane resultsPane = null;
    private JButton subscribeButton = null;
    private JButton downloadButton = null;
    private JScrollPane jScrollPane = null;
    private JTable resultsTable = null;
    private JPanel sidePanel = null;
    private JLabel okLogoLabel = null;
    private JScrollPane treeScrollPane = null;
    private JMenu menuTools = null;
    private JMenuItem menuItemPeerStatus = null;
    private JMenuItem menuPreferences = null;
    private JMenuItem menuItemVisComposer = null;
    private JSplitPane jSplitPane = null;
    private JPanel jPanel = null;
    private JScrollPane jScrollPane1 = null;
    private JTable jCodeResultsTable = null;
    private JSplitPane jSplitPane1 = null;
    private JPanel jPanel1 = null;
    private JPanel jPanel2 = null;
    private JButton jSearchButton = null;
    private JMenuItem menuItemLoadOKC = null;
    private JButton publishButton = null;
    private JMenuItem menuItemPublishIM = null;
    private JButton jCreateButton = null;
    private JTextField jSearchOKCBox = null;
    private JPanel jPanel3 = null;
    private JButton jSearchOKCButton = null;
	private JTextField jSubscriptionKeywordsBox = null;
	private JButton jRemoveButton = null;
	private JMenuItem menuItemEventTracker = null;
    /**
     * Null until setManager runs. The search, download, publish, remove and preference actions
     * call it directly, while updateTree checks it for null first.
     */
    private OKManager okManager = null;
    /**
     * Root of the side tree. Four category nodes are added under it once in getComponentTree;
     * updateTree refills loNode with local components and srNode with subscriptions, and leaves
     * visNode and ecNode as they are.
     */
    private DefaultMutableTreeNode top = null;
    private DefaultMutableTreeNode loNode = null;
    private DefaultMutableTreeNode srNode = null;
    private DefaultMutableTreeNode ecNode = null;
    private DefaultMutableTreeNode visNode = null;
    /**
     * The same instance as resultsTable's model, assigned in getResultsTable; the
     * implementation-search and create actions read it directly instead of going through the
     * table.
     */
    private ResultsTableModel resultsTableModel;
    /**
     * The view currently placed in the bottom panel. The results selection listener replaces it
     * only when the selected model's type differs from this view's model type; otherwise it just
     * hands the view the new model.
     */
    private ModelView modelView = null;

    /**
     * This is the default constructor
     */
    public UserInterfaceImpl() {
        super();
        // Builds the whole window while okManager is still null, so the tree starts with empty
        // categories until setManager fills them.
        initialize();
    }
    
    /**
     * This method initializes this
     */
    private void initialize() {
        this.setSize(796, 664);
        this.setPreferredSize(new Dimension(1000, 687));
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/org/welrorio/core/module/userinterface/basic/gfx/ou_ok_logo_o_32px.png")));
        this.setJMenuBar(getJJMenuBar());
        this.setContentPane(getJContentPane());
        this.setTitle("OpenKnowledge");
        // Closing the window ends the JVM with status 1, as the File menu's exit item does.
        this.addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent e){System.exit(1);}});
        this.setLocationRelativeTo(null); // centre the window
        // Dynamic layout makes the toolkit lay components out continuously while the frame is
        // resized, in step with the continuous layout set on the split panes.
        Toolkit.getDefaultToolkit().setDynamicLayout(true);
    }

    /**
     * This method initializes jContentPane
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        if (jContentPane == null) {
            // One grid: row 0 holds the label in column 0, the search box across columns 1 and 2
            // and the search button in column 3; row 1 holds the results split pane across all
            // four columns, and it takes all the spare space.
            GridBagConstraints resultsPaneConstraints = new GridBagConstraints();
            resultsPaneConstraints.fill = GridBagConstraints.BOTH;
            resultsPaneConstraints.gridy = 1;
            resultsPaneConstraints.weightx = 1.0;
            resultsPaneConstraints.weighty = 1.0;
            resultsPaneConstraints.gridwidth = 4;
            resultsPaneConstraints.gridx = 0;
            GridBagConstraints sideConstraints = new GridBagConstraints();
            sideConstraints.fill = GridBagConstraints.BOTH;
            sideConstraints.gridy = 2;
            sideConstraints.weightx = 0.2;
            sideConstraints.weighty = 1.0;
            sideConstraints.gridwidth = 2;
            sideConstraints.gridx = 0;
            GridBagConstraints labelConstraints = new GridBagConstraints();
            labelConstraints.gridx = 0;
            labelConstraints.ipadx = 11;
            labelConstraints.ipady = 3;
            labelConstraints.gridy = 0;
            searchLabel = new JLabel();
            searchLabel.setText(Language.getString("UserInterfaceImpl.SearchBoxLabel"));
            searchLabel.setToolTipText(Language.getString("UserInterfaceImpl.SearchBoxToolTip"));
            searchLabel.setHorizontalAlignment(SwingConstants.CENTER);
            GridBagConstraints buttonConstraints = new GridBagConstraints();
            buttonConstraints.gridx = 3;
            buttonConstraints.gridy = 0;
            GridBagConstraints searchBoxConstraints = new GridBagConstraints();
            searchBoxConstraints.fill = GridBagConstraints.BOTH;
            searchBoxConstraints.gridy = 0;
            searchBoxConstraints.weightx = 1.0;
            searchBoxConstraints.gridheight = 1;
            searchBoxConstraints.gridwidth = 2;
            searchBoxConstraints.anchor = GridBagConstraints.NORTH;
            searchBoxConstraints.gridx = 1;
            jContentPane = new JPanel();
            jContentPane.setLayout(new GridBagLayout());
            jContentPane.setBackground(Color.white);
            // The box is created before the button here, so the box's listeners, which read the
            // searchButton field, only run after both exist.
            jContentPane.add(getSearchBox(), searchBoxConstraints);
            jContentPane.add(getSearchButton(), buttonConstraints);
            jContentPane.add(searchLabel, labelConstraints);
            jContentPane.add(getResultsPane(), resultsPaneConstraints);
        }
        return jContentPane;
    }

    /**
     * This method initializes menubar
     * 
     * @return javax.swing.JMenuBar
     */
    private JMenuBar getJJMenuBar() {
        if (jJMenuBar == null) {
            try {
                jJMenuBar = new JMenuBar();
                jJMenuBar.setPreferredSize(new Dimension(0, 20));
                // Menus are added left to right as File, Tools, Help.
                jJMenuBar.add(getMenuFile());
                jJMenuBar.add(getMenuTools());
                jJMenuBar.add(getMenuHelp());
            } catch (Throwable e) {}
        }
        return jJMenuBar;
    }

    /**
     * This method initializes menuHelp
     * 
     * @return javax.swing.JMenu
     */
    private JMenu getMenuHelp() {
        if (menuHelp == null) {
            try {
                menuHelp = new JMenu();
                menuHelp.setText(Language.getString("UserInterfaceImpl.HelpMenu"));
                menuHelp.add(getMenuItemHelpAbout());
            } catch (Throwable e) {}
        }
        return menuHelp;
    }

    /**
     * This method initializes menuItemHelpAbout
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getMenuItemHelpAbout() {
        if (menuItemHelpAbout == null) {
            try {
                menuItemHelpAbout = new JMenuItem();
                menuItemHelpAbout.setText(Language.getString("UserInterfaceImpl.AboutOKMenuItem"));
                menuItemHelpAbout.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                        // A new About dialog owned by this frame is built on each click.
                        AboutDialog ad = new AboutDialog(UserInterfaceImpl.this);
                        ad.setVisible(true);
                    }
                });
            } catch (Throwable e) {}
        }
        return menuItemHelpAbout;
    }

    /**
     * This method initializes menuFile
     * 
     * @return javax.swing.JMenu
     */
    private JMenu getMenuFile() {
        if (menuFile == null) {
            try {
                menuFile = new JMenu();
                menuFile.setText(Language.getString("UserInterfaceImpl.FileMenu"));
                menuFile.add(getMenuItemLoadOKC());
                menuFile.add(getMenuPreferences());
                menuFile.add(getMenuItemFileExit());
            } catch (Throwable e) {}
        }
        return menuFile;
    }

    /**
     * This method initializes menuItemFileExit
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getMenuItemFileExit() {
        if (menuItemFileExit == null) {
            try {
                menuItemFileExit = new JMenuItem();
                menuItemFileExit.setText(Language.getString("UserInterfaceImpl.ExitMenuItem"));
                menuItemFileExit.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                        System.exit(1);
                    }
                });
            } catch (Throwable e) {}
        }
        return menuItemFileExit;
    }

    /**
     * This method initializes searchBox	
     * 	
     * @return javax.swing.JTextField	
     */
    private JTextField getSearchBox() {
        if (searchBox == null) {
            try {
                searchBox = new JTextField();
                searchBox.setPreferredSize(new Dimension(200, 20));
                searchBox.setToolTipText(Language.getString("UserInterfaceImpl.SearchBoxToolTip"));
                searchBox.addCaretListener(new CaretListener() {
                    public void caretUpdate(CaretEvent e) {
                        // The caret moves on every edit, so this keeps the search button enabled
                        // exactly while the box holds text, and disabled when it is emptied.
                        if(searchBox.getText().length()>0)
                            searchButton.setEnabled(true);
                        else
                            searchButton.setEnabled(false);
                    }
                });
                searchBox.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Enter in the box clicks the search button; when the box is empty the
                        // button is disabled, and a disabled button's model ignores the press, so
                        // no search starts.
                        searchButton.doClick();
                    }
                });
            } catch (Throwable e) {}
        }
        return searchBox;
    }

    /**
     * This method initializes searchButton	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getSearchButton() {
        if (searchButton == null) {
            try {
                searchButton = new JButton();
                searchButton.setText(Language.getString("UserInterfaceImpl.SearchButtonText"));
                // Starts disabled because the box starts empty; the caret listener on searchBox
                // switches it on.
                searchButton.setEnabled(false);
                searchButton.addActionListener(new ActionListener(){
                	// Old results are removed first, so replies to the new search land in an empty
                	// table; results then arrive only through imCallback.
                	public void actionPerformed(ActionEvent e) {
                	    ((ResultsTableModel)(getResultsTable().getModel())).clear();
                		String queryStr = getSearchBox().getText();
                		ArrayList<String> termsArray = new ArrayList<String>();
                		// Terms are split on commas only, so spaces stay inside terms: "trade,
                		// auction" gives "trade" and " auction".
                		StringTokenizer st = new StringTokenizer(queryStr,",");
                		while(st.hasMoreTokens()){
                		    termsArray.add(st.nextToken());
                		}
                		String[] terms = new String[1];
                		// toArray copies into the one-slot array when there is exactly one term
                		// and returns a new array sized to the list when there are more.
                		terms = termsArray.toArray(terms);
                		SearchIMCallback imCallback = new SearchIMCallback() {
                            @Override
                            public void handleNewIms(SearchIMReplyEvent event) {
                                Set<InteractionModel> ims = event.getInteractionModels();
                                // A null or empty reply adds nothing. Each returned model goes
                                // through addIM, which skips a model that is already in the table.
                                if(ims!=null && ims.size()>0){
                                    int count = 0;
                                    for (InteractionModel result : ims) {
                                        ((ResultsTableModel)(getResultsTable().getModel())).addIM(result);
                                        count++;
                                      }
                                  }
                                // The message is set even when nothing was found; string
                                // concatenation prints the returned set with its toString, or
                                // "null" when the reply carried none.
                                event.setMessage(Language.getString("Event.SearchIMText") + " " + queryStr + ": " + ims);
                            }
                            @Override
                            public void handleTimeout(TimeoutEvent event) {
                                // The timeout text joins the delay reported by the event with the
                                // query text the user typed.
                                long timeElapsed = event.getDelay();
                                event.setMessage(Language.getString("Event.TimeoutStartText1") + " " + timeElapsed + " " + Language.getString("Event.TimeoutStartText2") + " " + Language.getString("Event.SearchIMTimeoutText") + queryStr);
                            } 
                		};
                		// The numbers 12000 and 100 are passed as given; the return value of
                		// searchIM is not used, and results reach the table only through
                		// imCallback.
                		okManager.searchIM(new TermQueryImpl(terms, 12000), 100, imCallback);
                	}
		        });
            } catch (Throwable e) {}
        }
        return searchButton;
    }

    /**
     * This method initializes resultsPanel	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getResultsPanel() {
        if (resultsPanel == null) {
            try {
                // A single cell holding the inner split pane, stretched in both directions to fill
                // the titled panel.
                GridBagConstraints resultsPanelConstraints = new GridBagConstraints();
                resultsPanelConstraints.fill = GridBagConstraints.BOTH;
                resultsPanelConstraints.gridy = 0;
                resultsPanelConstraints.weightx = 1.0;
                resultsPanelConstraints.weighty = 1.0;
                resultsPanelConstraints.gridx = 0;
                resultsPanel = new JPanel();
                resultsPanel.setLayout(new GridBagLayout());
                resultsPanel.setPreferredSize(new Dimension(600, 400));
                resultsPanel.setBorder(BorderFactory.createTitledBorder(null, Language.getString("UserInterfaceImpl.SearchResultsBoxLabel"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", java.awt.Font.BOLD, 12), new Color(51, 51, 51)));
                resultsPanel.setBackground(new Color(238, 238, 238));
                resultsPanel.setFont(new Font("Dialog", java.awt.Font.PLAIN, 12));
                resultsPanel.setForeground(Color.white);
                resultsPanel.add(getJSplitPane1(), resultsPanelConstraints);
            } catch (Throwable e) {}
        }
        return resultsPanel;
    }
    
    /**
     * Chooses icon and text by the node's position: the root row gets the peer icon, the category
     * nodes directly under the root get a folder icon, and deeper leaves keep the default leaf
     * icon, with local components shown by their ID rather than their description.
     */
    private class SideTreeCellRenderer extends DefaultTreeCellRenderer {
        private static final long serialVersionUID = 1L;

        public SideTreeCellRenderer(){
            super();
        }
        
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus){
            // The superclass call sets the default text, icon and colours first; the code below
            // overrides only the icon or the text.
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            // Row 0 is the root node, because the tree keeps its default visible root.
            if(row==0){
                setIcon(new ImageIcon(getClass().getResource("/org/welrorio/core/module/userinterface/basic/gfx/peer.png")));
            }
            else{
                DefaultMutableTreeNode dmtf = (DefaultMutableTreeNode)value;
                TreeNode[] pathToRoot = dmtf.getPath();
                // A path of length 2 is the root plus one category node. Example: an OKC leaf
                // under loNode has a path of length 3 and takes the first branch; an empty
                // category is also a leaf but has length 2, so it still gets the folder icon.
                if(pathToRoot.length!=2&&leaf){
                    // Subscription leaves fail this test and keep the text from their own
                    // toString, which the superclass call already set.
                    if(dmtf.getUserObject() instanceof OKCDescription)
                        setText(((OKCDescription)dmtf.getUserObject()).getID().getIdentifier());
                }
                else{
                    setIcon(new ImageIcon(getClass().getResource("/org/welrorio/core/module/userinterface/basic/gfx/folder.png")));
                }
            }
            return this;
        }
    }
    
    /**
     * Rebuilds the two dynamic categories from the manager. The old children of each are removed
     * first, so repeated calls do not duplicate entries. Each local component becomes a leaf
     * holding its OKCDescription, and each subscription becomes a leaf holding its
     * SubscriptionSpec. With no manager set, only the repaint at the end happens.
     */
    public void updateTree(){
        if(okManager!=null){
            Set<OKCDescription> okcs = okManager.getLocalOKCs();
            loNode.removeAllChildren();
            for (OKCDescription okc : okcs) {
                // The node is created with the description text, but setUserObject then replaces
                // that with the OKCDescription itself, which the renderer, tooltip and selection
                // listener test for.
                DefaultMutableTreeNode okcNode = new DefaultMutableTreeNode(okc.getDescription().getDescription());
                okcNode.setUserObject(okc);
                loNode.add(okcNode);
            }
            Map<SubscriptionNegotiator, SubscriptionSpec> subscriptions = okManager.getSubscriptions();
            srNode.removeAllChildren();
            // Only the map's values are shown; the negotiator keys play no part in the tree.
            for (SubscriptionSpec spec : subscriptions.values()) {
                DefaultMutableTreeNode specNode = new DefaultMutableTreeNode(spec);
                srNode.add(specNode);
            }
        }
        // updateUI reinstalls the tree's UI delegate, so the tree rereads the children that
        // changed above; the node edits themselves fire no model events.
        componentTree.updateUI();
    }

    /**
     * This method initializes componentTree	
     * 	
     * @return javax.swing.JTree	
     */
    private JTree getComponentTree() {
        if(componentTree==null){
            try {
                top = new DefaultMutableTreeNode(Language.getString("UserInterfaceImpl.MyPeerTreeLabel"));
                DefaultTreeModel tm = new DefaultTreeModel(top);
                // The anonymous subclass supplies a tooltip for each node.
                componentTree = new JTree(tm){
                    private static final long serialVersionUID = 1L;
                    @Override
                    public String getToolTipText(MouseEvent e){
                        DefaultMutableTreeNode node = null;
                        TreePath path = getPathForLocation(e.getX(), e.getY());
                        // The tooltip depends on the node under the mouse. A subscription node
                        // gets an HTML block listing role, model ID, endpoint, ID and description;
                        // any other node, or empty space, returns null, which shows no tooltip.
                        if (path != null) {
                            node = (DefaultMutableTreeNode)path.getLastPathComponent();
                        }
                        if(node!=null){
                            Object userObject = node.getUserObject();
                            if(userObject instanceof SubscriptionSpec){
                                SubscriptionSpec ss = (SubscriptionSpec)userObject;
                                String tip = "<html><font face=\"sansserif\">";
                                    tip+="<blockquote>";
                                        tip+="<b>Role:</b> ";
                                        tip+=ss.getSubscribedRole().getRoleName();
                                        tip+="<br>";
                                        tip+="<b>IM:</b> ";
                                        tip+=ss.getSubscribedIMID();
                                        tip+="<br>";
                                        tip+="<b>EndPoint:</b> ";
                                        tip+=ss.getSubscriberEPID();
                                        tip+="<br>";
                                        tip+="<b>ID:</b> ";
                                        tip+=ss.getID();
                                        tip+="<br>";
                                        tip+="<b>Description:</b> ";
                                        tip+=ss.getDescription().getDescription();
                                        tip+="<br>";
                                    tip+="</blockquote>";
                                tip+="</font>";
                                tip+="</html>";
                                return tip;
                            }
                            return null;
                        }
                        return null;
                    }
                    
                };
                // A JTree shows tooltips only after it is registered with the shared
                // ToolTipManager; without this, getToolTipText above would not be called.
                ToolTipManager.sharedInstance().registerComponent(componentTree);
                componentTree.setCellRenderer(new SideTreeCellRenderer());
                componentTree.setShowsRootHandles(false);
                componentTree.addMouseListener(new MouseAdapter() {
                    // One popup menu is created on first use and reused afterwards; its items are
                    // replaced when a flagged subscription is clicked.
                    JPopupMenu popup = null;
                    public void mousePressed(MouseEvent e) {
                        // The popup trigger is checked on both press and release because platforms
                        // differ in which of the two events carries it.
                        checkPopup(e);
                    }

                    public void mouseReleased(MouseEvent e) {
                        checkPopup(e);
                    }
                    
                    private void checkPopup(MouseEvent e){
                        if (e.isPopupTrigger()) {
                            if(popup==null){
                                popup = new JPopupMenu();
                            }
                            TreePath selPath = componentTree.getPathForLocation(e.getX(), e.getY());
                            // no node under the cursor
                            if(selPath==null)
                                return;
                            DefaultMutableTreeNode node = (DefaultMutableTreeNode)selPath.getLastPathComponent();
                            // Right-clicking also selects the node, which runs the tree selection
                            // listener and updates the publish and remove buttons.
                            componentTree.setSelectionPath(selPath);
                            boolean showPopup = false;
                            if(node.getUserObject() instanceof SubscriptionSpec){
                                final SubscriptionSpec ss = (SubscriptionSpec)node.getUserObject();
                                // Only subscriptions with the diagnostic flag get a menu; for any
                                // other node showPopup stays false and nothing is shown.
                                if(ss.getDiagnosticFlag()){
                                    popup.removeAll();
                                    JMenuItem jmi = new JMenuItem(Language.getString("UserInterfaceImpl.ShowDiagnosticsMenuItem"));
                                    jmi.addActionListener(new ActionListener(){
                                        public void actionPerformed(ActionEvent e){
                                            setUpDiagnosticFrame(ss);
                                        }
                                    });
                                    popup.add(jmi);
                                    showPopup = true;
                                }
                            }
                            if(showPopup)
                                popup.show((Component)e.getSource(), e.getX(), e.getY());
                        }
                    }
                });
                componentTree.addTreeSelectionListener(new TreeSelectionListener(){
                    public void valueChanged(TreeSelectionEvent event) {
                        // Publish and remove are enabled only when at least one path was added to
                        // the selection and every added path is a local component. Example:
                        // clicking an OKC leaf enables both; clicking a subscription or a category
                        // disables both; clearing the selection adds no path, so someAdded stays
                        // false and both are disabled.
                        boolean allOKCs = true;
                        boolean someAdded = false;
                        TreePath[] paths = event.getPaths(); 
                        for (TreePath path : paths) {
                            if(event.isAddedPath(path)){
                                DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
                                if(!(node.getUserObject() instanceof OKCDescription)){
                                    allOKCs = false;                                    
                                }
                                someAdded = true;
                            }
                        }
                        if(allOKCs&&someAdded){
                            getPublishButton().setEnabled(true);
                            getJRemoveButton().setEnabled(true);
                        }
                        else{
                            getPublishButton().setEnabled(false);
                            getJRemoveButton().setEnabled(false);
                        }
                    }
                });
                
                // The four categories are added in this order, so they fill rows 1 to 4 while the
                // root is expanded.
                loNode = new DefaultMutableTreeNode(Language.getString("UserInterfaceImpl.LocalComponentsTreeItem"));
                top.add(loNode);
                srNode = new DefaultMutableTreeNode(Language.getString("UserInterfaceImpl.SubscribedRolesTreeItem"));
                top.add(srNode);
                visNode = new DefaultMutableTreeNode(Language.getString("UserInterfaceImpl.VisualisersTreeItem"));
                top.add(visNode);
                ecNode = new DefaultMutableTreeNode(Language.getString("UserInterfaceImpl.FavouriteSearchesTreeItem"));
                top.add(ecNode);
                TreeNode[] pathToRoot = top.getPath();
                // Expanding the root's own path shows the four categories at start.
                componentTree.expandPath(new TreePath(pathToRoot));
                // This runs from the constructor, before setManager can have been called, so it
                // only repaints the empty categories.
                updateTree();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return componentTree;
    }
    
    /**
     * Opens a new diagnostics window for the subscription's endpoint and registers that window's
     * panel as a listener with the manager's diagnostic module under the same endpoint ID. It is
     * called from the tree popup and after a flagged subscription is made.
     */
    private void setUpDiagnosticFrame(SubscriptionSpec ss){
        DiagnosticsFrame df = new DiagnosticsFrame(ss.getSubscriberEPID());
        df.setLocationRelativeTo(this);
        df.setVisible(true);
        okManager.getDiagnosticModule().addListener(df.getDiagnosticsPanel(), ss.getSubscriberEPID());
    }

    /**
     * This method initializes resultsPane	
     * 	
     * @return javax.swing.JSplitPane	
     */
    private JSplitPane getResultsPane() {
        if(resultsPane==null) {
            try {
                resultsPane = new JSplitPane();
                // Horizontal split with the side panel on the left and the vertical
                // results/model-view split on the right. The divider starts at 200 pixels, and the
                // resize weight of 0.45 gives the left side 45 percent of any extra width.
                resultsPane.setDividerLocation(200);
                resultsPane.setContinuousLayout(true);
                resultsPane.setOneTouchExpandable(true);
                resultsPane.setResizeWeight(0.45D);
                resultsPane.setBackground(new Color(238, 238, 238));
                resultsPane.setRightComponent(getJSplitPane());
                resultsPane.setLeftComponent(getSidePanel());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return resultsPane;
    }

    /**
     * This method initializes subscribeButton	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getSubscribeButton() {
        if (subscribeButton == null) {
            try {                
                subscribeButton = new JButton();
                subscribeButton.setText(Language.getString("UserInterfaceImpl.SubscribeToRoleButtonText"));
                // Enabled only by ResultsTableSelectionListener, when exactly one role row and no
                // model row is selected.
                subscribeButton.setEnabled(false);
                subscribeButton.addActionListener(new ActionListener(){
                	public void actionPerformed(ActionEvent e) {
                        // The selected row is a role row: findIM walks up from it to its model
                        // row, and column 1 of the role row holds the role name.
                        InteractionModel im = ((ResultsTableModel)(getResultsTable().getModel())).findIM(getResultsTable().getSelectedRow());
                        String roleName = (String)((ResultsTableModel)(getResultsTable().getModel())).getValueAt(getResultsTable().getSelectedRow(),1);
                        SubscriptionDialog sd = new SubscriptionDialog(UserInterfaceImpl.this, im, okManager, roleName);
                        // The dialog is modal, so setVisible blocks until it closes; only then is
                        // the tree refreshed and the dialog's subscription checked for
                        // diagnostics.
                        sd.setModal(true);
                        sd.setLocationRelativeTo(UserInterfaceImpl.this);
                        sd.setVisible(true);
                        updateTree();
                        // A null spec is skipped; a spec whose diagnostic flag is set also gets a
                        // diagnostics window straight away.
                        if(sd.getSubscriptionSpec()!=null&&sd.getSubscriptionSpec().getDiagnosticFlag()){
                            setUpDiagnosticFrame(sd.getSubscriptionSpec());
                        }
                    }
                });
            } catch (Throwable e) {}
        }
        return subscribeButton;
    }

    /**
     * This method initializes downloadButton	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getDownloadButton() {
        if (downloadButton == null) {
            try {
                downloadButton = new JButton();
                downloadButton.setText(Language.getString("UserInterfaceImpl.DownloadButtonText"));
                // Enabled by CodeResultsTableSelectionListener while the component table has a
                // selection; that table allows only one selected row.
                downloadButton.setEnabled(false);
                downloadButton.addActionListener(new ActionListener(){
                	public void actionPerformed(ActionEvent e) {
                		// Row and description are read once, at click time; being final, they can
                		// be named by the callback's timeout message.
                		final int row = jCodeResultsTable.getSelectedRow();
                		final OKCDescription okc = ((ComponentsSearchTableModel)jCodeResultsTable.getModel()).getOKC(row);
                		DownloadOKCCodeCallback okccb = new DownloadOKCCodeCallback() {
                            @Override
                            public void handleNewOKCCode(DownloadOKCEvent event) {
                                // A finished download adds to the local components, so the tree is
                                // rebuilt.
                                updateTree();
                                event.setMessage(Language.getString("Event.DownloadOKCText") + " " + event.getOkcID());
                            }
                            @Override
                            public void handleTimeout(TimeoutEvent event) {
                                long timeElapsed = event.getDelay();
                                event.setMessage(Language.getString("Event.TimeoutStartText1") + " " + timeElapsed + " " + Language.getString("Event.TimeoutStartText2") + " " + Language.getString("Event.DownloadOKCTimeoutText") + " " + okc.getID());
                            }
                		};
                		okManager.downloadOKC(okc, okccb);
                	}
                });
            } catch (Throwable e) {}
        }
        return downloadButton;
    }

    /**
     * This method initializes jScrollPane	
     * 	
     * @return javax.swing.JScrollPane	
     */
    private JScrollPane getJScrollPane() {
        if(jScrollPane==null) {
            try {    
                jScrollPane = new JScrollPane();
                jScrollPane.setViewportView(getResultsTable());
            } catch (Throwable e) {
            }
        }
        return jScrollPane;
    }

    /**
     * This method initializes resultsTable	
     * 	
     * @return javax.swing.JTable	
     */
    private JTable getResultsTable() {
        if (resultsTable== null) {
            try {
                resultsTableModel = new ResultsTableModel();
                resultsTable = new JTable();
                // With autoCreateColumnsFromModel on, setModel below builds the three columns from
                // the model, so the column lookups that follow work only after that call.
                resultsTable.setAutoCreateColumnsFromModel(true);
                // Cell selection off and row selection on make clicks select whole rows; several
                // intervals may be selected, and the selection listener then decides which actions
                // apply.
                resultsTable.setCellSelectionEnabled(false);
                resultsTable.setRowHeight(20);
                resultsTable.setRowSelectionAllowed(true);
                resultsTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                resultsTable.setModel(resultsTableModel);
                // Column 0 is the expander: its editor toggles the model row open or closed on
                // click, its renderer draws the open or closed icon, and the column is held to 20
                // pixels wide.
                resultsTable.getColumnModel().getColumn(0).setCellEditor(new ExpanderEditor());
                resultsTable.getColumnModel().getColumn(0).setCellRenderer(new ExpanderRenderer());
                resultsTable.getColumnModel().getColumn(0).setMaxWidth(20);
                // Column 1 uses RoleRenderer, so role rows are shaded apart from model rows.
                resultsTable.getColumnModel().getColumn(1).setCellRenderer(new RoleRenderer());
                resultsTable.getSelectionModel().addListSelectionListener(new ResultsTableSelectionListener(resultsTable));
            } catch (Throwable e) {}
        }
        return resultsTable;
    }

    /**
     * This method initializes sidePanel	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getSidePanel() {
        if (sidePanel == null) {
            try {
                // Single column: the logo in row 0, the component tree in row 1, the keywords box
                // in row 2, publish in row 4 and remove in row 5; only the tree has vertical
                // weight, so it takes all spare height.
                GridBagConstraints removeConstraints = new GridBagConstraints();
                removeConstraints.gridx = 0;
                removeConstraints.fill = GridBagConstraints.HORIZONTAL;
                removeConstraints.gridy = 5;
                GridBagConstraints keywordsConstraints = new GridBagConstraints();
                keywordsConstraints.fill = GridBagConstraints.HORIZONTAL;
                keywordsConstraints.gridy = 2;
                keywordsConstraints.weightx = 1.0D;
                keywordsConstraints.gridx = 0;
                GridBagConstraints publishConstraints = new GridBagConstraints();
                publishConstraints.gridx = 0;
                publishConstraints.fill = GridBagConstraints.HORIZONTAL;
                publishConstraints.weightx = 1.0D;
                publishConstraints.gridy = 4;
                GridBagConstraints treeConstraints = new GridBagConstraints();
                treeConstraints.fill = GridBagConstraints.BOTH;
                treeConstraints.gridy = 1;
                treeConstraints.weightx = 1.0;
                treeConstraints.weighty = 1.0;
                treeConstraints.gridx = 0;
                GridBagConstraints logoConstraints = new GridBagConstraints();
                logoConstraints.gridx = 0;
                logoConstraints.anchor = GridBagConstraints.WEST;
                logoConstraints.ipadx = 0;
                logoConstraints.insets = new Insets(5, 5, 5, 5);
                logoConstraints.weightx = 1.0D;
                logoConstraints.fill = GridBagConstraints.HORIZONTAL;
                logoConstraints.weighty = 0.0D;
                logoConstraints.gridy = 0;
                okLogoLabel = new JLabel();
                okLogoLabel.setText("");
                okLogoLabel.setPreferredSize(new Dimension(210,60));
                okLogoLabel.setBackground(Color.white);
                okLogoLabel.setHorizontalAlignment(SwingConstants.LEFT);
                okLogoLabel.setIcon(new ImageIcon(getClass().getResource("/org/welrorio/core/module/userinterface/basic/gfx/ou_ok_logo_small_refl.png")));
                sidePanel = new JPanel();
                sidePanel.setLayout(new GridBagLayout());
                sidePanel.setBackground(Color.white);
                sidePanel.add(okLogoLabel, logoConstraints);
                sidePanel.add(getTreeScrollPane(), treeConstraints);
                sidePanel.add(getPublishButton(), publishConstraints);
                sidePanel.add(getJSubscriptionKeywordsBox(), keywordsConstraints);
                sidePanel.add(getJRemoveButton(), removeConstraints);
            } catch (Throwable e) {}
        }
        return sidePanel;
    }

    /**
     * This method initializes treeScrollPane	
     * 	
     * @return javax.swing.JScrollPane	
     */
    private JScrollPane getTreeScrollPane() {
        if(treeScrollPane==null) {
            treeScrollPane = new JScrollPane();
            treeScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            treeScrollPane.setViewportView(getComponentTree());
        }
        return treeScrollPane;
    }

    @Override
    public void setManager(OKManager oKManager) {
        // Stores the manager and fills the tree from it; the window built by the constructor shows
        // no components or subscriptions until this runs.
        this.okManager = oKManager;
        updateTree();
    }

    /**
     * Enables download exactly while the component table has a selection; the table passed to the
     * constructor is not kept.
     */
    protected class CodeResultsTableSelectionListener implements ListSelectionListener {
        public CodeResultsTableSelectionListener(JTable table){}
        public void valueChanged(ListSelectionEvent e) {
            ListSelectionModel lsm = (ListSelectionModel)e.getSource();
            if (!lsm.isSelectionEmpty()) {
              getDownloadButton().setEnabled(true);
            } else {
                getDownloadButton().setEnabled(false);
            }
        }
    }


    
    
    /**
     * Enables the role buttons and shows the model view of the selected IM when the results selection changes
     */
    protected class ResultsTableSelectionListener implements ListSelectionListener {
        private JTable table = null;
        public ResultsTableSelectionListener(JTable table){
            this.table = table;
        }
        public void valueChanged(ListSelectionEvent e) {
            ListSelectionModel lsm = (ListSelectionModel)e.getSource();
            boolean includesRoles = false;
            boolean includesModels = false;
            // Counts selected model rows and role rows; a row counts as a role row when getIM
            // returns null for it, since only model rows are keys in imRows.
            int modelCount = 0;
            int roleCount = 0;
            if (!lsm.isSelectionEmpty()) {
                int minIndex = lsm.getMinSelectionIndex();
                int maxIndex = lsm.getMaxSelectionIndex();
                // Scans from the lowest to the highest selected index and checks each one, because
                // a multiple-interval selection can leave gaps.
                for (int i = minIndex; i <= maxIndex; i++) {
                  if (lsm.isSelectedIndex(i)) {
                      InteractionModel in = ((ResultsTableModel)table.getModel()).getIM(i);
                      if(in!=null){
                          includesModels = true;
                          modelCount++;
                      }
                      else{
                          includesRoles = true;
                          roleCount++;
                      }
                  }
                }
              }
            // The three role actions apply only to exactly one role row with no model row.
            // Example: one role row alone enables them; ctrl-clicking its model row as well makes
            // modelCount 1 and disables them; two role rows make roleCount 2 and also disable
            // them.
            if(includesRoles&&!includesModels&&(roleCount==1)){
                getJSearchButton().setEnabled(true);
                getJCreateButton().setEnabled(true);
                getSubscribeButton().setEnabled(true);
            }
            else{
                getJSearchButton().setEnabled(false);
                getJCreateButton().setEnabled(false);
                getSubscribeButton().setEnabled(false);
            }
            if (!lsm.isSelectionEmpty()) {
                // The model is taken from the lowest selected row; if that is a role row, findIM
                // walks up to the model row above it.
                InteractionModel selectedModel = ((ResultsTableModel)table.getModel()).findIM(lsm.getMinSelectionIndex());
                // A new view is built only when there is none yet or the model type changes; a
                // model of the same type reuses the current view, which just receives the new
                // model below.
                if(modelView==null||!selectedModel.getType().equals(modelView.getModel().getType())){
                    modelView = getModelView(selectedModel);
                    // The bottom panel is emptied first; a view that is not a JComponent is still
                    // created and kept, but nothing is placed in the panel for it.
                    getJPanel().removeAll();
                    if(modelView instanceof JComponent){
                        GridBagConstraints gbc = new GridBagConstraints();
                        gbc.gridy = 0;
                        gbc.gridx = 0;
                        gbc.weighty = 1.0;
                        gbc.weightx = 1.0;
                        gbc.fill = GridBagConstraints.BOTH;
                        getJPanel().add((JComponent)modelView, gbc);
                        // revalidate makes the panel lay out the view that was just added.
                        getJPanel().revalidate();
                    }
                }
                modelView.setModel(selectedModel);
            }
        }
    }
    
    /**
     * Table model for component search results: one row per OKCDescription in arrival order, with
     * the ID in column 0 and the description in column 1. addOKC does no duplicate check, so the
     * same component arriving in two replies gets two rows.
     */
    protected class ComponentsSearchTableModel extends AbstractTableModel{
        private static final long serialVersionUID = 1L;
        private String[] columnNames = {Language.getString("UserInterfaceImpl.OKCNameTableColumnLabel"),
                                        Language.getString("UserInterfaceImpl.OKCDescriptionTableColumnLabel")};
        private ArrayList<OKCDescription> okcs = null;
        
        public ComponentsSearchTableModel(){
            okcs = new ArrayList<OKCDescription>();
        }
        
        public OKCDescription getOKC(int row){
            return okcs.get(row);
        }

        @Override
        public int getColumnCount() {
            return columnNames.length;
        }
        
        public String getColumnName(int col){
            return columnNames[col];
        }

        @Override
        public int getRowCount() {
            return okcs.size();
        }
        
        
        public void addOKC(OKCDescription okc){
            okcs.add(okc);
            // Only the appended row is reported, so the table adds it without rereading the rows
            // already shown.
            fireTableRowsInserted(okcs.size()-1, okcs.size()-1);
        }

        @Override
        public Object getValueAt(int row, int col) {
            switch (col) {
                case 0:
                    return okcs.get(row).getID().getIdentifier();
                case 1:
                    return okcs.get(row).getDescription().getDescription();
                default:
                    return null;
            }
        }
        
        public void clear(){
            // Removing the list's own contents empties it; fireTableDataChanged then makes the
            // table reread every row.
            okcs.removeAll(okcs);
            fireTableDataChanged();
        }
    }
    
    
    /**
     * This class is the model that handles the table of IMs and their associated roles
     */
    protected class ResultsTableModel extends AbstractTableModel{
        
        private static final long serialVersionUID = 1L;

        /**
         * Base row type; name is what column 1 shows for both kinds of row.
         */
        private class SearchResult{
            public String name = null;
        }
        
        /**
         * A model row. Equality and hash come from the wrapped model, so data.contains and the
         * imRows lookup treat two wrappers of the same model as the same row.
         */
        private class IMResult extends SearchResult{
            /**
             * A shared mutable object: getValueAt returns this very instance for column 0, and
             * setExpansion changes it in place.
             */
            public ExpansionBoolean expanded = null;
            public InteractionModel im = null;
            public IMResult(InteractionModel im){
                super();
                this.expanded = new ExpansionBoolean(false);
                this.im = im;
                this.name = im.getID().getIdentifier();
            }
            public int hashCode(){
                return this.im.hashCode();
            }
            public boolean equals(Object obj){
                if(obj instanceof IMResult)
                    return this.im.equals(((IMResult)obj).im);
                else
                    return false;
            }
        }
        
        /**
         * A role row. It has no entry in imRows, which is how getIM and the renderers tell it
         * apart, and it keeps default identity equality.
         */
        private class RoleResult extends SearchResult{
            public Role role = null;
            public RoleResult(Role r){
                super();
                this.role = r;
                this.name = r.getRoleName();
            }
        }

        /**
         * Column 0 has an empty header because it only holds the expander icon.
         */
        private String[] columnNames = {"",
                                        Language.getString("UserInterfaceImpl.InteractionModelTableColumnLabel"),
                                        Language.getString("UserInterfaceImpl.InteractionModelDescriptionTableColumnLabel")};
        /**
         * Rows in display order; role rows sit directly below the model row they were expanded
         * from.
         */
        private List<SearchResult> data = null;
        /**
         * Maps model rows to their model; only addIM puts entries here, always for a model row, so
         * getIM returns null for every role row.
         */
        private HashMap<SearchResult, InteractionModel> imRows = null;
        /**
         * The interpreter created for each expanded model, kept for hideRoles; entries are removed
         * only by clear.
         */
        private HashMap<InteractionModel, Interpreter> intRows = null;

        public ResultsTableModel(){
            super();
            data = new ArrayList<SearchResult>();
            imRows = new HashMap<SearchResult, InteractionModel>();
            intRows = new HashMap<InteractionModel, Interpreter>();
        }
        
        /**
         * Resets the rows and both maps together, so lookups cannot find anything from an earlier
         * search.
         */
        public void clear(){
            data.clear();
            imRows.clear();
            intRows.clear();
            fireTableDataChanged();
        }
        
        public void addIM(InteractionModel im){
            IMResult s = new IMResult(im);
            // Duplicates are dropped by IMResult equality, so a model returned twice is listed
            // once; the map key is the wrapper that addRow has just appended.
            if(!data.contains(s)){
                addRow(s);
                imRows.put(data.get(data.size()-1), im);
            }
        }
        
        /**
         * Returns null for a role row; callers rely on that null to tell the two kinds of row
         * apart.
         */
        public InteractionModel getIM(int row){
            return imRows.get(data.get(row));
        }
        
        /**
         * Finds the model a row belongs to by stepping upward from that row until a model row is
         * found. Example: with a model at row 0 and its roles at rows 1 and 2, findIM(2) checks
         * rows 2 and 1, finds no model, and returns row 0's model; findIM(0) returns it at once.
         */
        public InteractionModel findIM(int row){
            if(row>this.getRowCount())
                return null;
            Object im = null;
            while(row>=0&&(im = imRows.get(data.get(row)))==null||!(im instanceof InteractionModel))
                row--;
            return (InteractionModel)im;
        }
        
        /**
         * Appends and reports only that row as inserted.
         */
        public void addRow(SearchResult result){
            data.add(result);
            fireTableRowsInserted(data.size()-1, data.size()-1);
        }
        
        public void insertRow(SearchResult result, int row){
            // Positions at or past the end are appended through addRow; List.add with an index
            // beyond the size would throw.
            if(row>=data.size())
                addRow(result);
            else{
                data.add(row, result);
                fireTableRowsInserted(row, row);
            }
        }
        
        /**
         * Expands a model row: creates an interpreter for the model's type, keeps it in intRows,
         * analyses the model and inserts one RoleResult for each participant role below the row. A
         * role row returns at once.
         */
        public void showRoles(int row){
            InteractionModel im = getIM(row);
            if(im==null)
                return;
            // The interpreter is kept so that hideRoles can count the rows to remove.
            Interpreter i = okManager.getOkFactory().createInterpreter(im.getType());
            intRows.put(im, i);
            ModelStatistics ms = i.analyseModel(im);
            ArrayList<Role> roles = new ArrayList<Role>();
            // Only the keys of the participant-role map are used; each name becomes a Role through
            // the factory.
            for (String r : ms.getParticipantsRoles().keySet()) {
                roles.add(okManager.getOkFactory().createRole(r));
            }
            // Sorting uses Role's natural ordering.
            Collections.sort(roles);
            for (Role r : roles) {
                // Each role is inserted directly below the model row, shifting those inserted
                // before it down by one, and insertRow reports each insertion separately.
                insertRow(new RoleResult(r), row+1);
            }
        }
        
        /**
         * Does nothing for a role row, or when no interpreter is recorded for the model. n is the
         * number of participant roles its analysis gives, as in showRoles, and that many rows below
         * the model row are removed.
         */
        public void hideRoles(int row){
            InteractionModel im = getIM(row);
            if(im==null)
                return;
            Interpreter i = intRows.get(im);
            if(i==null)
                return;
            int n = i.analyseModel(im).getParticipantsRoles().size();
            // Removing index row+1 n times deletes the n rows right below the model. Example: a
            // model at row 3 with two roles shown removes index 4 twice, then reports rows 4 to 5
            // as deleted.
            for(int x = row;x<row+n;x++){
                data.remove(row+1);
            }
            fireTableRowsDeleted(row+1, row+n);
        }

		@Override
        public int getColumnCount() {
            return columnNames.length;
        }

		@Override
        public int getRowCount() {
            return data.size();
		}
		
		public String getColumnName(int col){
		    return columnNames[col];
		}
        


		@Override
        public Object getValueAt(int row, int col) {
			SearchResult sr = data.get(row);
			// Column 1 is the name for both kinds of row; the other columns have values only for
			// model rows, so a role row gives null there.
			if(col==1){
			    return sr.name;
			}
			if(sr instanceof IMResult){
        	    IMResult imr = (IMResult)sr;
	            switch(col){
	            	case 0:
	            		// Returns the shared ExpansionBoolean itself, which ExpanderRenderer draws
	            		// and ExpanderEditor receives as its value.
	            		return imr.expanded;
	            	case 2:
	            		return imr.im.getDescription().getDescription();
	            	default:
	            		return null;
	            }
			}
			else{
	            return null;
			}
        }
		
		public Class<?> getColumnClass(int c){ 
		    switch(c){
		    	case 0:
		    		return ExpansionBoolean.class;
		    	case 1:
		    		return IMResult.class;
		    	default:
		    		return String.class;
		    }
		}
		
		/**
		 * Only the expander column is editable, so only a click there reaches ExpanderEditor;
		 * clicks elsewhere just select rows.
		 */
		public boolean isCellEditable(int row, int col){
			if(col==0)
				return true;
			else
				return false;
		}
		
		/**
		 * Sets a model row's flag in place and repaints that row; for a role row only the repaint
		 * happens.
		 */
		public void setExpansion(boolean expanded, int row){
		    SearchResult sr = data.get(row);
			if(sr instanceof IMResult){
			    ((IMResult)sr).expanded.setValue(expanded);
	        }
            fireTableRowsUpdated(row, row);
		}
    }

	/**
	 * Renders column 1. A role row, which has no model in imRows, gets a light grey panel, while a
	 * model row keeps the panel's default background; either kind takes the table's selection
	 * colour when selected. A new panel and label are built for every cell drawn.
	 */
	protected class RoleRenderer implements TableCellRenderer{

		@Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			if(((ResultsTableModel)table.getModel()).getIM(row)==null){
			    JPanel p = new JPanel(new GridBagLayout());
			    if(isSelected)
			        p.setBackground(table.getSelectionBackground());
			    else
			        p.setBackground(Color.LIGHT_GRAY);
			    JLabel label = new JLabel(value.toString());
	            GridBagConstraints gbc = new GridBagConstraints();
	            gbc.gridx = 1;
	            gbc.gridy = 0;
	            gbc.fill = GridBagConstraints.HORIZONTAL;
	            p.add(label, gbc);
	            return p;
			}
			else{
			    JPanel p = new JPanel(new GridBagLayout());
			    JLabel label = new JLabel(value.toString());
			    if(isSelected)
			        p.setBackground(table.getSelectionBackground());
	            GridBagConstraints gbc = new GridBagConstraints();
	            gbc.gridx = 1;
	            gbc.gridy = 0;
	            gbc.fill = GridBagConstraints.HORIZONTAL;
	            p.add(label, gbc);
			    return p;
            }
        }
	}

	/**
	 * Draws column 0: the open icon for an expanded model row and the closed icon for a collapsed
	 * one. Both icons are loaded once, when the renderer is created.
	 */
	protected class ExpanderRenderer implements TableCellRenderer{
		
		private ImageIcon open = null;
		private ImageIcon closed = null;
		
		public ExpanderRenderer(){
			open = new ImageIcon(getClass().getResource(EXPAND_ICON_OPEN));
			closed = new ImageIcon(getClass().getResource(EXPAND_ICON_CLOSED));
		}

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	        ExpansionBoolean e = (ExpansionBoolean)value;
	        if(e!=null){
	        	if(e.getValue())
	        		return new JLabel(open);
	        	else
	        		return new JLabel(closed);
	        }
	        else{
	        	return null;        	
	        }
        }
	}

	/**
	 * A mutable boolean holder, so the expansion flag can be shared by reference between a model
	 * row, the renderer and the editor and changed in place.
	 */
	protected class ExpansionBoolean{
		
		private boolean tf = false;

		public ExpansionBoolean(boolean tf){
			this.tf = tf;
		}
		
		public ExpansionBoolean(){
			this.tf = false;
		}
		
		public void setValue(boolean tf){
			this.tf = tf;
		}
		
		public boolean getValue(){
			return tf;
		}
	}

	/**
	 * Turns a click on the expander into a toggle rather than an edit: it flips the row's flag,
	 * shows or hides the roles, and stops editing at once without returning an editor component.
	 */
	protected class ExpanderEditor extends AbstractCellEditor implements TableCellEditor{
		
		private static final long serialVersionUID = 1L;
		/**
		 * Returned by getCellEditorValue; the row's own flag is changed through setExpansion
		 * instead.
		 */
		private ExpansionBoolean bool = null;
		public ExpanderEditor(){
			super();
			bool = new ExpansionBoolean();
		}
		
		@Override
        public Object getCellEditorValue() {
			return bool;
        }

		@Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
	        // value is the row's own ExpansionBoolean from getValueAt, so after setExpansion flips
	        // it, getValue below reads the new state. Example: a collapsed row holds false; a
	        // click sets it to true and showRoles runs; the next click sets it to false and
	        // hideRoles runs. A role row's value is null and is skipped.
	        if(value!=null&&value instanceof ExpansionBoolean){
	        	ExpansionBoolean expBool = (ExpansionBoolean)value;
	        	((ResultsTableModel)table.getModel()).setExpansion(!expBool.getValue(), row);
                if(expBool.getValue())
                    ((ResultsTableModel)table.getModel()).showRoles(row);
                else
                    ((ResultsTableModel)table.getModel()).hideRoles(row);
	        }
	        // Editing stops straight away and no component is returned, so JTable installs no
	        // editor and the click acts only as a toggle.
	        fireEditingStopped();
	        return null;
        }
	}

	/**
	 *  Creates the Tools menu for this UserInterface
	 */
	private JMenu getMenuTools() {
		if (menuTools == null) {
			menuTools = new JMenu();
			menuTools.setText(Language.getString("UserInterfaceImpl.ToolsMenu"));
			menuTools.add(getMenuItemPublishIM());
			menuTools.add(getMenuItemPeerStatus());
			menuTools.add(getMenuItemVisComposer());
			menuTools.add(getMenuItemEventTracker());
		}
		return menuTools;
	}

	/**
	 * Creates the Peer Status menu Item
	 */
	private JMenuItem getMenuItemPeerStatus() {
		if (menuItemPeerStatus == null) {
			menuItemPeerStatus = new JMenuItem();
			menuItemPeerStatus.setEnabled(false);
			menuItemPeerStatus.setText(Language.getString("UserInterfaceImpl.PeerStatusMenuItem"));
		}
		return menuItemPeerStatus;
	}


	/**
	 * Creates the Preferences menu item
	 */
	private JMenuItem getMenuPreferences() {
		if (menuPreferences == null) {
			menuPreferences = new JMenuItem();
			menuPreferences.setText(Language.getString("UserInterfaceImpl.PreferencesMenuItem"));
			menuPreferences.setMnemonic(KeyEvent.VK_UNDEFINED);
			menuPreferences.setEnabled(true);
			menuPreferences.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// A new dialog with two preference panels, both reading the manager's config,
					// is built on each click.
					PreferencesDialog d = new PreferencesDialog(UserInterfaceImpl.this);
					UserPreferencesPanel uipp = new UserPreferencesPanel(okManager.getConfig());
					d.getPreferencesPanel().addPreferencesPanelProvider(uipp);
					ProgramPreferencesPanel ppp = new ProgramPreferencesPanel(okManager.getConfig());
					d.getPreferencesPanel().addPreferencesPanelProvider(ppp);
					// The first provider's fields are shown from the start.
					d.getPreferencesPanel().setScreen(0);
        	        // Modal, so this action waits here until the dialog is closed.
        	        d.setModal(true);
        	        d.setLocationRelativeTo(UserInterfaceImpl.this);
        	        d.setVisible(true);
				}
			});
		}
		return menuPreferences;
	}

	/**
	 * Creates the Visual Composer menu item
	 */
	private JMenuItem getMenuItemVisComposer() {
		if (menuItemVisComposer == null) {
			menuItemVisComposer = new JMenuItem();
			menuItemVisComposer.setText(Language.getString("UserInterfaceImpl.VisualComposerMenuItem"));
			menuItemVisComposer.setEnabled(false);
		}
		return menuItemVisComposer;
	}

    /**
     * Creates a view for the model through a provider chosen by the model's type. It also assigns
     * the modelView field itself, so the caller's assignment stores the same object.
     */
    private ModelView getModelView(InteractionModel im) {
        ModelViewProvider modelViewProvider = okManager.getOkFactory().createModelViewProvider(im.getType());
        modelViewProvider.setManager(okManager);
        modelView = modelViewProvider.createModelView(im);
        return modelView;
    }



    /**
     * This method initializes jSplitPane	
     * 	
     * @return javax.swing.JSplitPane	
     */
    private JSplitPane getJSplitPane() {
        if(jSplitPane==null) {
            // Vertical split with the search results on top and, below, the panel that holds the
            // selected model's view.
            jSplitPane = new JSplitPane();
            jSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
            jSplitPane.setDividerLocation(300);
            jSplitPane.setContinuousLayout(true);
            jSplitPane.setBottomComponent(getJPanel());
            jSplitPane.setTopComponent(getResultsPanel());
        }
        return jSplitPane;
    }

    /**
     * This method initializes jPanel	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJPanel() {
        // Empty at first; ResultsTableSelectionListener places the selected model's view here.
        if(jPanel==null) {
            jPanel = new JPanel();
            jPanel.setLayout(new GridBagLayout());
        }
        return jPanel;
    }

    /**
     * This method initializes jScrollPane1	
     * 	
     * @return javax.swing.JScrollPane	
     */
    private JScrollPane getJScrollPane1() {
        if(jScrollPane1==null) {
            try {
                jScrollPane1 = new JScrollPane();
                jScrollPane1.setViewportView(getJCodeResultsTable());
            } catch(Throwable e){
            }
        }
        return jScrollPane1;
    }

    /**
     * This method initializes jCodeResultsTable	
     * 	
     * @return javax.swing.JTable	
     */
    private JTable getJCodeResultsTable() {
        if(jCodeResultsTable==null) {
            try {
                jCodeResultsTable = new JTable();
                jCodeResultsTable.setModel(new ComponentsSearchTableModel());
                jCodeResultsTable.getSelectionModel().addListSelectionListener(new CodeResultsTableSelectionListener(jCodeResultsTable));
                // Single selection makes getSelectedRow the only selected row, which is the one
                // the download action reads.
                jCodeResultsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            } catch (Throwable e){}
        }
        return jCodeResultsTable;
    }

    /**
     * This method initializes jSplitPane1	
     * 	
     * @return javax.swing.JSplitPane	
     */
    private JSplitPane getJSplitPane1() {
        if(jSplitPane1==null) {
            try {
                jSplitPane1 = new JSplitPane();
                // Horizontal split between the model table with its role buttons on the left and
                // the component search area on the right, with the divider at 300 pixels.
                jSplitPane1.setDividerLocation(300);
                jSplitPane1.setRightComponent(getJPanel2());
                jSplitPane1.setLeftComponent(getJPanel1());
            } catch (Throwable e) {}
        }
        return jSplitPane1;
    }

    /**
     * This method initializes jPanel1	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJPanel1() {
        if(jPanel1==null) {
            try {
                // The model table fills the top cell and the three role buttons stack below it:
                // implementation search in row 1, subscribe in row 2, create in row 3.
                GridBagConstraints subscribeConstraints = new GridBagConstraints();
                subscribeConstraints.fill = GridBagConstraints.HORIZONTAL;
                subscribeConstraints.gridy = 2;
                subscribeConstraints.gridx = 0;
                GridBagConstraints createConstraints = new GridBagConstraints();
                createConstraints.gridx = 0;
                createConstraints.weightx = 1.0D;
                createConstraints.fill = GridBagConstraints.HORIZONTAL;
                createConstraints.gridy = 3;
                GridBagConstraints searchConstraints = new GridBagConstraints();
                searchConstraints.gridx = 0;
                searchConstraints.fill = GridBagConstraints.HORIZONTAL;
                searchConstraints.weightx = 1.0D;
                searchConstraints.gridy = 1;
                GridBagConstraints resultsTableConstraints = new GridBagConstraints();
                resultsTableConstraints.fill = GridBagConstraints.BOTH;
                // -1 is GridBagConstraints.RELATIVE for both coordinates; as the first component
                // added, the table lands in the top-left cell.
                resultsTableConstraints.gridy = -1;
                resultsTableConstraints.weightx = 1.0D;
                resultsTableConstraints.weighty = 1.0D;
                resultsTableConstraints.gridx = -1;
                jPanel1 = new JPanel();
                jPanel1.setLayout(new GridBagLayout());
                jPanel1.add(getJScrollPane(), resultsTableConstraints);
                jPanel1.add(getJSearchButton(), searchConstraints);
                jPanel1.add(getJCreateButton(), createConstraints);
                jPanel1.add(getSubscribeButton(), subscribeConstraints);
            } catch (Throwable e) {}
        }
        return jPanel1;
    }

    /**
     * This method initializes jPanel2	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJPanel2() {
        if(jPanel2==null) {
            try {
                // The component search box row sits on top, the component table in the middle
                // takes all spare height, and the download button sits at the bottom.
                GridBagConstraints panel3Constraints = new GridBagConstraints();
                panel3Constraints.gridx = 0;
                panel3Constraints.fill = GridBagConstraints.HORIZONTAL;
                panel3Constraints.weightx = 1.0D;
                panel3Constraints.gridy = 0;
                GridBagConstraints downloadConstraints = new GridBagConstraints();
                downloadConstraints.fill = GridBagConstraints.HORIZONTAL;
                downloadConstraints.gridy = 2;
                downloadConstraints.weightx = 1.0D;
                downloadConstraints.weighty = 0.0D;
                downloadConstraints.gridx = 0;
                GridBagConstraints scrollConstraints = new GridBagConstraints();
                scrollConstraints.fill = GridBagConstraints.BOTH;
                scrollConstraints.gridy = 1;
                scrollConstraints.weightx = 1.0D;
                scrollConstraints.weighty = 1.0D;
                scrollConstraints.gridx = 0;
                jPanel2 = new JPanel();
                jPanel2.setLayout(new GridBagLayout());
                jPanel2.add(getJPanel3(), panel3Constraints);
                jPanel2.add(getJScrollPane1(), scrollConstraints);
                jPanel2.add(getDownloadButton(), downloadConstraints);
            } catch(Throwable e){}
        }
        return jPanel2;
    }

    /**
     * This method initializes jSearchButton	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getJSearchButton() {
        if (jSearchButton == null) {
            try {
                jSearchButton = new JButton();
                jSearchButton.setText(Language.getString("UserInterfaceImpl.SearchForImplementationsButtonText"));
                // Enabled together with the other role actions, when exactly one role row is
                // selected.
                jSearchButton.setEnabled(false);
                jSearchButton.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e){
                        // The selected row is a role row, so column 1 gives the role name and
                        // findIM gives the model above it; the query is the model's ID followed by
                        // that role name.
                        int row = resultsTable.getSelectedRow();
                        String r = (String)resultsTableModel.getValueAt(row, 1);
                        InteractionModel m = resultsTableModel.findIM(row);
                        final String[] query = new String[2];
                        query[0] = m.getID().getIdentifier();
                        query[1] = r;
                        SearchOKCCallback okccb = new SearchOKCCallback(){
                            @Override
                            public void handleNewOKCs(SearchOKCReplyEvent event) {
                                Set<OKCDescription> okcs = event.getOkcs();
                                // A null reply adds nothing but still sets the message.
                                if(okcs!=null){
                                    for (OKCDescription okc : okcs) {
                                        ((ComponentsSearchTableModel)getJCodeResultsTable().getModel()).addOKC(okc);
                                    }
                                }
                                event.setMessage(Language.getString("Event.SearchOKCText") + " " + okcs);
                            }
                            @Override
                            public void handleTimeout(TimeoutEvent event) {
                                long timeElapsed = event.getDelay();
                                event.setMessage(Language.getString("Event.TimeoutStartText1") + " " + timeElapsed + " " + Language.getString("Event.TimeoutStartText2") + " " + Language.getString("Event.SearchOKCTimeoutText") + " " + query[0] + ":" + query[1]);
                            }                            
                        };
                        ((ComponentsSearchTableModel)getJCodeResultsTable().getModel()).clear();
                        // The component table was cleared just above, before the request goes out,
                        // so replies append to an empty table.
                        okManager.searchOKCs(new TermQueryImpl(query, 12000), 100, okccb);
                    }
                });
            } catch (Throwable e){}
        }
        return jSearchButton;
    }

    

    /**
     * This method initializes menuItemLoadOKC	
     * 	
     * @return javax.swing.JMenuItem	
     */
    private JMenuItem getMenuItemLoadOKC() {
        if (menuItemLoadOKC == null) {
            try {
                menuItemLoadOKC = new JMenuItem();
                menuItemLoadOKC.setText(Language.getString("UserInterfaceImpl.ImportOKCsMenuItem"));
                menuItemLoadOKC.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e){
                        // The chooser opens in the folder last used, which is kept in the
                        // manager's config under this key; with no stored value it opens at the
                        // chooser's default folder.
                        String lastPath = okManager.getConfig().getValue("last-chosen-okc-load-path");
                        JFileChooser jfc = null;
                        if(lastPath==null)
                            jfc = new JFileChooser();
                        else
                            jfc = new JFileChooser(new File(lastPath));
                        FileFilter ff = new FileFilter(){

                            @Override
                            public boolean accept(File f) {
                                // Directories stay listed so the user can navigate; among files
                                // only names ending in .jar are shown.
                                if(f.isDirectory()||f.getName().endsWith(".jar"))
                                    return true;
                                else
                                    return false;
                            }

                            @Override
                            public String getDescription() {
                                return Language.getString("UserInterfaceImpl.OKCsTypeNameInLoadDialog");
                            }
                        };
                        jfc.setFileFilter(ff);
                        jfc.setMultiSelectionEnabled(true);
                        int returnVal = jfc.showOpenDialog(UserInterfaceImpl.this); 
                        if (returnVal == JFileChooser.APPROVE_OPTION){
                          File[] fs = jfc.getSelectedFiles();
                          try {
                            // The first selected file's canonical path is saved as the next
                            // starting folder; an IOException only prints a trace, and the files
                            // are still stored.
                            okManager.getConfig().updateValue("last-chosen-okc-load-path", fs[0].getCanonicalPath());
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                          // Each chosen file goes to storeComponent, and the tree is then rebuilt
                          // once for the whole batch.
                          for (File f : fs) {
                              okManager.storeComponent(f);
                          }                          
                          updateTree();                          
                        }
                    }
                });
            } catch(Throwable e){}
        }
        return menuItemLoadOKC;
    }

    /**
     * This method initializes publishButton	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getPublishButton() {
        if (publishButton == null) {
            try {
                publishButton = new JButton();
                publishButton.setText(Language.getString("UserInterfaceImpl.ShareComponentButtonText"));
                publishButton.setEnabled(false);
                publishButton.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e){
                        // getSelectionPath gives the first selected path, so one component is
                        // published per click even when several are selected.
                        TreePath path = componentTree.getSelectionPath();
                        DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
                        if(node.getUserObject() instanceof OKCDescription){
                            final OKCDescription okc = (OKCDescription)node.getUserObject();
                            PublishCallback callback = new PublishCallback(){
                                @Override
                                public void handleTimeout(TimeoutEvent event) {
                                    long timeElapsed = event.getDelay();
                                    event.setMessage(Language.getString("Event.TimeoutStartText1") + " " + timeElapsed + " " + Language.getString("Event.TimeoutStartText2") + " " + Language.getString("Event.PublishOKCTimeoutText") + okc.getID());
                                }
                                @Override
                                public void handleID(PublishReplyEvent event) {
                                    event.setMessage(Language.getString("Event.PublishOKCText") + " " + event.getPublishedObjectId());
                                }
                            };
                            okManager.publishOKC(okc, callback);
                            // The tree is rebuilt as soon as publishOKC returns; the reply only
                            // sets the event's message.
                            updateTree();
                        }
                        
                    }
                });
            } catch (Throwable e){}
        }
        return publishButton;
    }

    /**
     * This method initializes menuItemPublishIM	
     * 	
     * @return javax.swing.JMenuItem	
     */
    private JMenuItem getMenuItemPublishIM() {
        if(menuItemPublishIM==null) {
            menuItemPublishIM = new JMenuItem();
            menuItemPublishIM.setText(Language.getString("UserInterfaceImpl.PublishIMButtonText"));
            menuItemPublishIM.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    // A new dialog is built on each click and given the manager before it is
                    // shown.
                    PublishIMDialog pid = new PublishIMDialog();
                    pid.setManager(okManager);
                    pid.setLocationRelativeTo(UserInterfaceImpl.this);
                    pid.setVisible(true);
                }
                
            });
        }
        return menuItemPublishIM;
    }

    /**
     * This method initializes jCreateButton	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getJCreateButton() {
        if(jCreateButton==null) {
            jCreateButton = new JButton();
            jCreateButton.setText(Language.getString("UserInterfaceImpl.CreateNewOKCForRoleButtonText"));
            jCreateButton.setEnabled(false);
            jCreateButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    // Like the implementation search, reads the role name from the selected role
                    // row and its model through findIM, then opens a creator dialog for that model
                    // and role.
                    int row = resultsTable.getSelectedRow();
                    String r = (String)resultsTableModel.getValueAt(row, 1);
                    InteractionModel m = resultsTableModel.findIM(row);
                    OKCCreatorDialog okcd = new OKCCreatorDialog(m, okManager.getOkFactory().createRole(r));
                    okcd.setManager(okManager);
                    okcd.setVisible(true);
                }
            });
        }
        return jCreateButton;
    }
    
    /**
     * Provides the GUI functionality for viewing any returned visualisations
     */
	@Override
    public boolean handleVisRequest(VisualisationRequest visReq) {
		// Modal, so this call blocks until one of the buttons disposes the dialog. It reports true
		// only when the user pressed OK.
		final boolean[] accepted = { false };
		// The one-element array lets the button listeners change the result, since locals captured
		// by anonymous classes must be effectively final; closing the dialog from its title bar
		// disposes it without touching the array, so the result stays false.
		JDialog f = new JDialog(this, Language.getString("UserInterfaceImpl.VisualisationDialogTitle"), true);
		f.getContentPane().setLayout(new GridBagLayout());
		JPanel p = new JPanel(new GridLayout());
		JButton b1 = new JButton(Language.getString("UserInterfaceImpl.VisualisationOKButtonText"));
		b1.setDefaultCapable(true);
		JButton b2 = new JButton(Language.getString("UserInterfaceImpl.VisualisationCancelButtonText"));
		b1.addActionListener(new ActionListener(){
			
			@Override
            public void actionPerformed(ActionEvent e) {
				accepted[0] = true;
				f.dispose();
            }
		});
		b2.addActionListener(new ActionListener(){
			
			@Override
            public void actionPerformed(ActionEvent e) {
				f.dispose();
            }
		});
		p.add(b1);
		p.add(b2);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1.0;
		gbc.weightx = 1.0;
		gbc.gridy = 0;
		gbc.gridx = 0;
		// The visualisation component fills the top cell with all the weight; the OK and Cancel
		// row below has no weight and only stretches horizontally.
		f.getContentPane().add(visReq.getComponent(), gbc);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weighty = 0.0;
		gbc.weightx = 0.0;
		gbc.gridy = 1;
		f.getContentPane().add(p, gbc);
		// pack sizes the dialog to its contents before setVisible blocks.
		f.pack();
		f.setVisible(true);
	    return accepted[0];
    }

    /**
     * This method initializes jSearchOKCBox	
     * 	
     * @return javax.swing.JTextField	
     */
    private JTextField getJSearchOKCBox() {
        if (jSearchOKCBox == null) {
            try{
                jSearchOKCBox = new JTextField();
            } catch(Throwable e){}
        }
        return jSearchOKCBox;
    }

    /**
     * This method initializes jPanel3	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJPanel3() {
        if(jPanel3==null) {
            try {
                GridBagConstraints searchOKCButtonConstraints = new GridBagConstraints();
                searchOKCButtonConstraints.gridx = 2;
                searchOKCButtonConstraints.fill = GridBagConstraints.NONE;
                searchOKCButtonConstraints.gridy = 0;
                GridBagConstraints searchOKCBoxConstraints = new GridBagConstraints();
                searchOKCBoxConstraints.fill = GridBagConstraints.HORIZONTAL;
                searchOKCBoxConstraints.gridy = 0;
                searchOKCBoxConstraints.weightx = 1.0D;
                searchOKCBoxConstraints.gridwidth = 2;
                searchOKCBoxConstraints.gridx = 0;
                jPanel3 = new JPanel();
                jPanel3.setLayout(new GridBagLayout());
                jPanel3.add(getJSearchOKCBox(), searchOKCBoxConstraints);
                jPanel3.add(getJSearchOKCButton(), searchOKCButtonConstraints);
            } catch(Throwable e){}
        }
        return jPanel3;
    }

    /**
     * This method initializes jSearchOKCButton	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getJSearchOKCButton() {
        if(jSearchOKCButton==null) {
            try {
                jSearchOKCButton = new JButton();
                jSearchOKCButton.setText(Language.getString("UserInterfaceImpl.SearchForOKCsButtonText"));
                jSearchOKCButton.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e){
                        // A StringTokenizer with no delimiter argument splits on whitespace,
                        // unlike the model search, which splits on commas. Example: "trade,
                        // auction" gives "trade," and "auction" here.
                        StringTokenizer st = new StringTokenizer(getJSearchOKCBox().getText());
                        ArrayList<String> terms = new ArrayList<String>();
                        while(st.hasMoreTokens()){
                            terms.add(st.nextToken());
                        }
                        SearchOKCCallback okccb = new SearchOKCCallback(){
                            @Override
                            public void handleNewOKCs(SearchOKCReplyEvent event) {
                                Set<OKCDescription> okcs = event.getOkcs();
                                if(okcs!=null&&okcs.size()>0){
                                    for (OKCDescription okc : okcs) {
                                        ((ComponentsSearchTableModel)getJCodeResultsTable().getModel()).addOKC(okc);
                                    }
                                }
                                event.setMessage(Language.getString("Event.SearchOKCText") + " " + okcs);
                            }
                            @Override 
                            public void handleTimeout(TimeoutEvent event) {
                                long timeElapsed = event.getDelay();
                                event.setMessage(Language.getString("Event.TimeoutStartText1") + " " + timeElapsed + " " + Language.getString("Event.TimeoutStartText2") + " " + Language.getString("Event.SearchOKCTimeoutText") + ": " + terms);
                            }                            
                        };
                        String[] query = terms.toArray(new String[1]);
                        ((ComponentsSearchTableModel)getJCodeResultsTable().getModel()).clear();
                        // As with the implementation search, the component table is cleared just
                        // before the request, and replies append to it.
                        okManager.searchOKCs(new TermQueryImpl(query, 12000), 100, okccb);
                    }
                });
            } catch(Throwable e){}
        }
        return jSearchOKCButton;
    }    
    
	/**
	 * This method initializes jSubscriptionKeywordsBox	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJSubscriptionKeywordsBox() {
		if (jSubscriptionKeywordsBox == null) {
			try {
				jSubscriptionKeywordsBox = new JTextField();
			    // The box starts filled with the localized label text rather than empty.
			    jSubscriptionKeywordsBox.setText(Language.getString("UserInterfaceImpl.SubscriptionKeywordsLabel"));
            } catch (Throwable e) {}
        }
		return jSubscriptionKeywordsBox;
	}

	/**
	 * This method initializes jRemoveButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJRemoveButton() {
		if (jRemoveButton == null) {
			jRemoveButton = new JButton();
			jRemoveButton.setText(Language.getString("UserInterfaceImpl.RemoveComponentButtonText"));
			jRemoveButton.setEnabled(false);
			jRemoveButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					// Removes the first selected component through the manager and rebuilds the
					// tree; a selected node that is not a component leads to no action.
					TreePath path = componentTree.getSelectionPath();
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
					if(node.getUserObject() instanceof OKCDescription){
					    final OKCDescription okc = (OKCDescription)node.getUserObject();
					    okManager.removeOKC(okc);
					    updateTree();
					}
					
				}
			});
		}
		return jRemoveButton;
	}

	@Override
	public void error(String message, Throwable t) {
		// Shows a modal error box over the frame containing only the message text.
		JOptionPane.showMessageDialog(this, message, Language.getString("UserInterfaceImpl.ErrorMessageDialogTitle"), JOptionPane.ERROR_MESSAGE);
	}

	@Override
	public void info(String message) {
		JOptionPane.showMessageDialog(this, message, Language.getString("UserInterfaceImpl.InformationMessageDialogTitle"), JOptionPane.INFORMATION_MESSAGE);		
	}

	/**
	 * This method initializes menuItemEventTracker	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getMenuItemEventTracker() {
		if (menuItemEventTracker == null) {
			try {
				menuItemEventTracker = new JMenuItem();
				menuItemEventTracker.setText(Language.getString("UserInterfaceImpl.EventTrackerMenuItem"));
				menuItemEventTracker.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						// A new tracker window on the manager's event tracker opens on each click.
						EventTrackerWindow ew = new EventTrackerWindow(okManager.getEventTracker());
						ew.setVisible(true);
					}
				});
            } catch (Throwable e) {}
        }
		return menuItemEventTracker;
	}

}
