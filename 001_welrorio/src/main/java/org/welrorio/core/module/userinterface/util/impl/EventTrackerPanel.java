/*
 * Shows the events of an EventTracker as a two-level tree table. Events with no group ID hang
 * directly under an "Events" root. Every other group ID gets one "Conversation" group node,
 * created the first time that ID is seen. The constructor registers the panel with the tracker. On
 * each update, eventTrackerUpdated rescans every event the tracker holds, appends nodes only for
 * events not yet shown, and fires an insertion notice per node so the tree table redraws. Event
 * rows are drawn with the event's icon and message.
 */
package org.welrorio.core.module.userinterface.util.impl;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.apache.log4j.Logger;
import org.welrorio.core.id.ID;
import org.welrorio.core.module.EventTracker;
import org.welrorio.core.module.eventTracker.Event;
import org.welrorio.core.module.eventTracker.EventTrackerListener;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class EventTrackerPanel extends JPanel implements EventTrackerListener {
	private static final long serialVersionUID = 1L;

	
	
	
	
 	
    // Keeps its children in its own list rather than in the base tree node. The table model reads
    // only this list for child lookups and counts.
    protected class EventGroup extends DefaultMutableTreeNode implements EventTreeNode{
		private static final long serialVersionUID = 1L;
		private String groupName = null;
		private List<EventTreeNode> eventsInGroup = null;
		
		public EventGroup(String groupName) {
			this.groupName = groupName;
			eventsInGroup = new ArrayList<EventTreeNode>();
		}
		public EventNode addEvent(Event e){
			EventNode en = new EventNode(e);
			eventsInGroup.add(en);
			return en;
		}
		
		public void addNode(EventTreeNode e){
			eventsInGroup.add(e);
		}
		
		
		public String toString(){
			return groupName;
		}
		public String getName() {
			return groupName;
		}
		public List<EventTreeNode> getEvents() {
			return eventsInGroup;
		}
		public void clearEvents() {
			// Clear All events
			eventsInGroup.clear();
		}
		/**
		 * Groups are equal when their names are equal. The name is built from the group ID, so the
		 * name stands for that ID in lookups such as indexOf.
		 */
		public boolean equals(Object o){
			if(o instanceof EventGroup){
				return getName().equals(((EventGroup)o).getName());
			}
			return false;
		}
		public int hashCode(){
			return getName().hashCode();
		}
	}
	// Leaf node wrapping a single tracker event.
	protected class EventNode extends DefaultMutableTreeNode implements EventTreeNode{
		private static final long serialVersionUID = 1L;
		private Event event = null;
		public EventNode(Event event){
			this.event = event;
		}
		public Event getEvent() {
			return event;
		}
		public void setEvent(Event event) {
			this.event = event;
		}
		public String toString(){
			return event.getMessage();
		}
		
		/**
		 * Equality and hash use the event ID only. A fresh node built for an event already shown
		 * therefore matches the existing node, which is how updates skip events already added.
		 */
		public boolean equals(Object o){
			if(o instanceof EventNode){
				return ((EventNode)o).getEvent().getEventID().equals(event.getEventID());
			}
			return false;
		}
		public int hashCode(){
			return event.getEventID().hashCode();
		}
	}
    protected class EventTableModel extends AbstractTreeTableModel {
		private static final long serialVersionUID = 1L;

		/**
		 * Only one column is declared, so the table asks getValueAt for column 0 alone.
		 */
		private String[] cols = {"Event"};

		public EventTableModel(EventGroup root) {
			super(root);
            
		}
	    public int getColumnCount() {
	        return cols.length;
	    }
	    public String getColumnName(int col) {
	        return cols[col];
	    }
	    public Class getColumnClass(int col) {
	        switch (col) {
	            case 0:  return TreeTableModel.class;
	            default: return String.class;
	        }
	    }
		@Override
		public Object getValueAt(Object node, int column) {
			if(node instanceof EventNode){
				EventNode eventNode = (EventNode)node;
				switch (column) {
			        // Column 0 yields the event's group ID, or null for group nodes. Column 1
			        // would combine the ID and the message: group 7 with message "x" gives
			        // "(7)::x".
			        case 0: return eventNode.getEvent().getGroupID();
			        case 1: return "("+eventNode.getEvent().getGroupID()+")"+"::"+eventNode.getEvent().getMessage();
			    }
			}
			return null;
		}
		@Override
		public Object getChild(Object node, int index) {
			if(node instanceof EventGroup){
				// An index out of range, or a node that is not a group, gives null rather than an
				// exception.
				if(index < ((EventGroup)node).getEvents().size() && index >= 0){
					return ((EventGroup)node).getEvents().get(index);
				}
			}
			return null;
		}
		@Override
		public int getChildCount(Object node) {
			if(node instanceof EventGroup){
				// Event nodes report zero children, so they always appear as leaves.
				return ((EventGroup)node).getEvents().size();
			}
			return 0;
		}
	}
    protected interface EventTreeNode{
    	// Marker interface shared by group and event nodes
    }
	public class EventTypeRenderer extends DefaultTreeCellRenderer {
		private static final long serialVersionUID = 1L;

		// This method is called each time a cell in a tree is
        // rendered to determine what icon to display.
        public Component getTreeCellRendererComponent(
                            JTree tree,
                            Object value,
                            boolean selected,
                            boolean expanded,
                            boolean leaf,
                            int row,
                            boolean hasFocus) {
        	// Event rows get a new label each time, carrying the event's icon and message. The
        	// selected and focus flags are ignored for these rows, so only group rows get the
        	// default look.
        	if(value instanceof EventNode){
        		Event e = ((EventNode)value).getEvent();
	        	ImageIcon ii = new ImageIcon(e.getIconURL());
	        	JLabel label = new JLabel(ii);
	        	label.setText(e.getMessage());
	            return label;
        	}
            else {
            	// Default
            	return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            }
        }
	}
	
	private JScrollPane jScrollPane = null;
	private JTreeTable jEventsTable = null;
	private EventTracker eventTracker = null;
	private EventTableModel eventModel = null;
	private EventGroup root = null;
	
	// Maps each group ID to its single group node, so that repeated events reuse the same group.
	private Map<ID,EventGroup> groupIDMap = null;
	private Logger logger = null;
	

	/**
	 * Creates the panel and registers it with the given event tracker
	 */
	public EventTrackerPanel(EventTracker eventTracker) {
		super();
		this.eventTracker = eventTracker;
		this.eventTracker.addEventTrackerListener(this);
		
		groupIDMap = new HashMap<ID,EventGroup>();
		logger = Logger.getLogger(getClass().getName()); 
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridx = 0;
		this.setSize(638, 321);
		this.setLayout(new GridBagLayout());
		this.add(getJScrollPane(), gridBagConstraints);
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			try {
				jScrollPane = new JScrollPane();
				jScrollPane.setViewportView(getJEventsTable());
			} catch (Throwable e) {
				// Failures while building are logged, not rethrown.
				logger.error("The events scroll pane could not be built", e);
			}
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jEventsTable	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getJEventsTable() {
		if (jEventsTable == null) {
			try {
				// The root and the model must both exist before the update call below, which adds
				// nodes to the root and fires notices through the model.
				root = new EventGroup("Events");
				if(eventModel == null){
					eventModel = new EventTableModel(root);
				}
				
				
				jEventsTable = new JTreeTable(eventModel);
				jEventsTable.setAutoCreateColumnsFromModel(true);
				jEventsTable.setCellSelectionEnabled(false);
				
				jEventsTable.setRowHeight(20);
				
				jEventsTable.setRowSelectionAllowed(true);
				
				jEventsTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				
				jEventsTable.getTree().setCellRenderer(new EventTypeRenderer());
				
				// Fills the new table with the events the tracker already holds.
				eventTrackerUpdated();
				
			} catch (Throwable e) {
				logger.error("The events table could not be built or filled", e);
			}
		}
		return jEventsTable;
	}

	// Synchronized so that two updates cannot interleave their node insertions and index
	// calculations.
	public synchronized void eventTrackerUpdated() {
		
			logger.debug("------------------------------------");
			logger.debug("EVENT TRACKER UPDATED!!!!!!!!!!!!!");
			logger.debug("Events are: "+eventTracker.getAllEvents());
			logger.debug("------------------------------------");
			boolean finished = false; 
			// Repeats the full scan whenever the tracker's collection changes mid-iteration. Nodes
			// added before the failure compare equal on the retry and are skipped, so only the
			// missing ones are added.
			while(!finished){
				try{
					for(Event e : eventTracker.getAllEvents()){
						EventGroup g = null;
						if(e.getGroupID() == null){
							g = root;
						}
						else{
							g = groupIDMap.get(e.getGroupID());
						}
						logger.debug("** For event: "+e);
						logger.debug("** - Group "+(g == null ? "does not exist" : "is "+g));
						// A group ID seen for the first time, such as 42, gets a new group
						// "Conversation 42", appended to the root. An insertion is fired under the
						// root path at the group's position.
						if(g == null){
							// Add group node
							g = new EventGroup("Conversation "+e.getGroupID().toString());
							// Add to map
							groupIDMap.put(e.getGroupID(),g);
							root.addNode(g);
							logger.debug("** - Adding new group node for "+g);
							Object[] parent = {root};
							int[] children = {root.getEvents().indexOf(g)};
							Object[] kids = {g};
							eventModel.fireTreeNodesInserted(this, parent, children, kids);
						}
						
						EventNode en = new EventNode(e);
						
						logger.debug("** - Group does "+(g.getEvents().contains(en)?"":"not")+" contain the event");
						// contains relies on EventNode equality by event ID, so one event is never
						// added twice to the same group.
						if(!g.getEvents().contains(en)){
							logger.debug("** - Adding new event node "+en+" to "+g);
							
							g.addNode(en);
							
							Object[] parent = null;
							// The path to the parent is the root alone, or the root followed by
							// the group, matching the tree's two levels.
							if(g == root){
								parent = new Object[]{root};
							}
							else{
								parent = new Object[]{root,g};
							}
							// The index is read after the append, so it is the node's position at
							// the end of the group.
							int[] children = {g.getEvents().indexOf(en)};
							Object[] kids = {en};
							eventModel.fireTreeNodesInserted(this, parent, children, kids);
						}
						
					}
					finished = true; logger.debug("Completed updating of the event tracker window");
				}
				catch(ConcurrentModificationException cme){
					logger.debug("+++ Caught concurrent modification exception while updating the event tracker window. Will redraw the window");
				}
			}
	}

}
