/*
 * Builds a Swing panel that draws an interaction model as a directed prefuse graph, with roles as
 * labelled nodes and messages as typed edges. setModel clears the view and then calls the
 * subclass's initialiseDisplay. That method must call addRole before addMessage for the same
 * roles, because a message whose roles have no node is dropped. The graph, the visualization and
 * roleMap are shared state, and every graph change happens inside synchronized(vis). The "layout"
 * action list recolours, lays out and repaints the items whenever a role is added or repaint runs.
 */
package org.welrorio.core.module.modelViewProvider;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.geom.Point2D;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.welrorio.core.InteractionModel;
import org.welrorio.core.Role;

import prefuse.Constants;
import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.assignment.ColorAction;
import prefuse.action.assignment.DataColorAction;
import prefuse.action.assignment.FontAction;
import prefuse.action.assignment.StrokeAction;
import prefuse.action.layout.graph.FruchtermanReingoldLayout;
import prefuse.controls.DragControl;
import prefuse.controls.PanControl;
import prefuse.controls.ZoomControl;
import prefuse.data.Edge;
import prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.data.expression.parser.ExpressionParser;
import prefuse.render.DefaultRendererFactory;
import prefuse.render.EdgeRenderer;
import prefuse.render.LabelRenderer;
import prefuse.render.ShapeRenderer;
import prefuse.util.ColorLib;
import prefuse.visual.EdgeItem;
import prefuse.visual.VisualItem;

/**
 * Panel that displays an interaction model as a graph of roles and the
 * messages between them.
 */
public abstract class ModelBlockView extends JPanel implements ModelView {

	private static final long serialVersionUID = 1L;

	/** the actual model */
	protected InteractionModel im = null;

	/** maps roles to nodes on the drawing area */
	private HashMap<Role, Node> roleMap = null;

	/** tags for messages */
	public static final int DIRECT = 0;

	/**
	 * Written into the edge "type" column by addMessage; the value 1 selects the dashed stroke set
	 * up in initialize, and the type values also drive the two-entry grey edge palette.
	 */
	public static final int ROLECHANGE = 1;
		
	// Prefuse stuff
	
	private Graph graph = null;
	
	private Visualization vis = null;

	/**
	 * This is the default constructor
	 */
	public ModelBlockView() {
		super();
		initialize();
		// Created after initialize, which does not use it; addRole, addMessage and clearModelView
		// all rely on it being present.
		roleMap = new HashMap<Role, Node>();
	}
		
	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setSize(468, 310);
		this.setPreferredSize(new java.awt.Dimension(468, 310));
		this.setLayout(new GridBagLayout());
		this.setBorder(BorderFactory.createTitledBorder(null, "Model View",
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog",
						java.awt.Font.BOLD, 12), new java.awt.Color(51, 51, 51)));
		// A directed graph, so each edge keeps its sender and receiver, and the forward arrow
		// points at the receiving role.
		graph = new Graph(true);
		Graph g = graph;
		g.getNodeTable().addColumn("label", java.lang.String.class);
		g.getNodeTable().addColumn("initial", java.lang.String.class);
		g.getNodeTable().addColumn(VisualItem.FILLCOLOR, java.lang.Integer.class);
		g.getEdgeTable().addColumn("label", java.lang.String.class);
		// The integer type column feeds both the ordinal edge colours and the dashed-stroke
		// predicate below.
		g.getEdgeTable().addColumn("type", java.lang.Integer.class);

		vis = new Visualization();
		
		Visualization MyViz = vis;
		MyViz.add("graph", g);
		// Only nodes accept input, so the DragControl added to the display moves roles but ignores
		// edges.
		MyViz.setInteractive("graph.edges", null, false);
		MyViz.setInteractive("graph.nodes", null, true);

		DefaultRendererFactory drf = new DefaultRendererFactory();
		ShapeRenderer myRenderer = new ShapeRenderer(20);
		drf.setDefaultRenderer(myRenderer);
		EdgeRenderer m_edgeRenderer = new EdgeRenderer(Constants.EDGE_TYPE_CURVE, Constants.EDGE_ARROW_FORWARD) {
			protected void getCurveControlPoints(EdgeItem eitem, Point2D[] cp,
					double x1, double y1, double x2, double y2) {
				// lay out control points so that multiple edges between
				// two nodes do not overlap
				double dx = x2-x1;
				double dy = y2-y1;
				// Roles at the same height would otherwise get a flat curve. For example, with
				// x1=0, x2=90 and y1=y2=0, the control points land at (190,-100) and (160,100),
				// which bends the edge outward. In other cases cp[0] sits at (x2,y1) and cp[1] one
				// third back from the end.
				if ( y1 == y2 ) {
					cp[0].setLocation(x1+3.0*dx/3.0+100, y1-100);
					cp[1].setLocation(x2-dx/3.0+100, y2-dy/3.0+100);
				} else {
					cp[0].setLocation(x1+3.0*dx/3.0, y1);
					cp[1].setLocation(x2-dx/3.0, y2-dy/3.0);
				}
			}
		};
		drf.setDefaultEdgeRenderer(m_edgeRenderer);		
		// Role nodes are drawn as text taken from the "label" column; the ShapeRenderer stays the
		// fallback for any other items.
		drf.add("INGROUP('graph.nodes')", new LabelRenderer("label"));
		MyViz.setRendererFactory(drf);

		int[] palette = new int[] { ColorLib.rgb(255,204,0), ColorLib.rgb(255,115,0) };
		int[] textPalette = new int[] { ColorLib.rgb(20,20,20), ColorLib.rgb(255,255,255) };
		// The "true"/"false" strings in "initial" are nominal values, so each of the two values
		// gets its own fill colour and paired text colour, and initial roles stand apart.
		DataColorAction fill = new DataColorAction("graph.nodes", "initial",
				Constants.NOMINAL, VisualItem.FILLCOLOR, palette);

		DataColorAction textColour = new DataColorAction("graph.nodes", "initial",
				Constants.NOMINAL, VisualItem.TEXTCOLOR, textPalette);
		
		int[] edgePalette = new int[] { ColorLib.rgb(20,20,20), ColorLib.rgb(210,210,210) };
		DataColorAction edgeStrokeColourAction = new DataColorAction("graph.edges", "type",
				Constants.ORDINAL, VisualItem.STROKECOLOR,edgePalette);
		DataColorAction edgeFillColourAction = new DataColorAction("graph.edges", "type",
				Constants.ORDINAL, VisualItem.FILLCOLOR,edgePalette);

		
		// Edge colour and stroke actions are grouped so they run as a single step inside the draw
		// list.
		ActionList edgeStrokes = new ActionList();
		StrokeAction edgeStrokeAction = new StrokeAction("graph.edges",new BasicStroke(1));
		edgeStrokeAction.add(ExpressionParser.predicate ("[type]==1"),
				new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1.0f, new float[]{4f,4f}, 0.0f));
		edgeStrokes.add(edgeStrokeColourAction);
		edgeStrokes.add(edgeFillColourAction);
		edgeStrokes.add(edgeStrokeAction);
		
		ActionList draw = new ActionList();
		draw.add(fill);
		draw.add(textColour);
		draw.add(new FontAction("graph.nodes", new Font("Arial", Font.BOLD,14)));
		draw.add(new ColorAction("graph.nodes", VisualItem.STROKECOLOR, ColorLib.gray(20)));
		draw.add(edgeStrokes);
		
		ActionList layout = new ActionList();
		layout.add(draw);
		// Each run of the list performs only two layout iterations, so node positions settle over
		// successive runs.
		layout.add(new FruchtermanReingoldLayout("graph",2));
		layout.add(new RepaintAction()); 
		
		// Registered as "layout", the name that addRole and repaint run.
		MyViz.putAction("layout", layout);

		Display display = new Display(MyViz);
		display.setHighQuality(true);
		display.setSize(500, 500);
		// Panning by half of the 500x500 size brings the graph origin to the centre of the view.
		display.pan(250, 250);
		display.addControlListener(new ZoomControl());
		display.addControlListener(new PanControl());
		display.addControlListener(new DragControl());
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.weighty = 1.0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		this.add(display, gbc);
	}

	public abstract void initialiseDisplay();
		
	/**
	 * Adding a role to the display.
	 * 
	 * @param r
	 * @param isInitial
	 */
	protected void addRole(Role r, boolean isInitial) {
		// A role that is already drawn is skipped, so repeated calls never create duplicate nodes.
		if (this.roleMap.get(r) != null)
			return;	
		System.err.println("Adding " + (isInitial ? "initial" : "") + " role " + r);		
		// The layout runs in prefuse's own thread holding the visualization's lock, so the graph
		// is changed under that lock too.
		synchronized (vis) {
			Node cell = graph.addNode();
			cell.setString("label", r.getRoleName());
			cell.setString("initial", isInitial ? "true" : "false");
			roleMap.put(r, cell);
		}
		// Running the layout right away places and colours the new node.
		vis.run("layout");
		vis.run("draw");
		this.repaint();
	}

	/**
	 * Add the message to the display between the 2 roles, of the given type.
	 * If either role is not on the display, nothing is added.
	 */
	protected void addMessage(Role r1, Role r2, int type) {
		System.err.println("Adding message " + r1 + "->" + r2 + " type: " + type);
		Node n1 = this.roleMap.get(r1);
		Node n2 = this.roleMap.get(r2);
		if (n1 == null || n2 == null)
			return;
		System.err.println("Node n1: " + n1);
		System.err.println("Node n2: " + n2);
		// No layout run follows here, so the new edge shows up on the next addRole or repaint.
		synchronized (vis) {
			Edge e = graph.addEdge(n1, n2);
			e.set("type", type);
		}
		
	}

	/**
	 * Sets the model & reset attached data
	 */
	public void setModel(InteractionModel m) {
		this.im = m;
		// Clearing first removes nodes and edges left over from the previous model before the
		// subclass fills the display again.
		clearModelView();
		this.initialiseDisplay();		
	}

	public InteractionModel getModel() {
		return this.im;
	}

	/**
	 * Clear model & reset attached data
	 */
	public void clearModelView() {
		// Cancelling the running layout first keeps it from working on items that are about to be
		// removed.
		vis.cancel("layout");
		// Because setModel assigns im before calling this method, giving it a non-null model
		// always empties the graph and the role map.
		if(this.im != null) { 
			synchronized (vis) {
				graph.clear();
			}
			roleMap.clear();
		}
	}
	

	/**
	 * vis stays null until initialize creates it, and Swing can call repaint before that, hence
	 * the check; after that point every repaint also reruns the layout.
	 */
	public void repaint() { 
		// re-run the layout before repainting
		if(vis != null) { 
			vis.run("layout");
		}
		super.repaint();
	}
}
